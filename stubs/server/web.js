// Stand-in web endpoints for the app, on the same express app as parse-server: the version file
// (VersionManager), the Firebase token API (FirebaseManager), Twilio's Messages endpoint, the
// Google distance matrix and directions web APIs (google-maps-services 0.1.20), Stripe's token
// endpoint (stripe-java 1.40.0; a plain billing stand-in that only makes card tokens) and the
// terms and privacy pages. Test hooks live under /test.
'use strict';

const crypto = require('crypto');
const express = require('express');
const config = require('./config');

const router = express.Router();
const json = express.json({ type: () => true });
const form = express.urlencoded({ extended: true });

// ---------------------------------------------------------------- version file

function defaultVersions() {
    return [
        { platform: 'android', applicationId: 'be.draletor.client', minVersion: 1,
            message: 'This version of the app is no longer supported. Please update.',
            url: `http://${config.host}:${config.httpPort}/update/be.draletor.client` },
        { platform: 'android', applicationId: 'be.draletor.taxi', minVersion: 1,
            message: 'This version of the app is no longer supported. Please update.',
            url: `http://${config.host}:${config.httpPort}/update/be.draletor.taxi` },
    ];
}
let versions = defaultVersions();
let versionStatus = 200;

router.get('/version.json', (req, res) => {
    if (versionStatus !== 200) {
        return res.status(versionStatus).json({ error: 'version file unavailable' });
    }
    res.json(versions);
});

// POST /test/version with a JSON array replaces the version file; ?status=500 makes it answer
// that status instead. DELETE /test/version restores the default.
router.post('/test/version', json, (req, res) => {
    if (req.query.status) {
        versionStatus = parseInt(req.query.status, 10);
    } else if (Array.isArray(req.body)) {
        versions = req.body;
        versionStatus = 200;
    } else {
        return res.status(400).json({ error: 'send a JSON array of versions, or ?status=' });
    }
    res.json({ versions, status: versionStatus });
});

router.delete('/test/version', (req, res) => {
    versions = defaultVersions();
    versionStatus = 200;
    res.json({ versions, status: versionStatus });
});

// ---------------------------------------------------------------- Firebase token

function base64url(data) {
    return Buffer.from(data).toString('base64').replace(/=+$/, '').replace(/\+/g, '-').replace(/\//g, '_');
}

// A legacy Firebase custom token (HS256 JWT, version 0, auth data under "d").
function firebaseToken(uid) {
    const iat = Math.floor(Date.now() / 1000);
    const header = base64url(JSON.stringify({ typ: 'JWT', alg: 'HS256' }));
    const payload = base64url(JSON.stringify({ v: 0, iat, exp: iat + 7 * 86400, d: { uid, provider: 'custom' } }));
    const signature = base64url(crypto.createHmac('sha256', config.firebaseSecret).update(header + '.' + payload).digest());
    return header + '.' + payload + '.' + signature;
}

// As be.draletor.util.AESCrypt decrypts: AES-128-CBC, PKCS7, key = IV = the first 16 UTF-8 bytes
// of the key (zero-filled), Base64.
function aesEncrypt(key, text) {
    const keyBytes = Buffer.alloc(16);
    Buffer.from(key, 'utf8').copy(keyBytes, 0, 0, 16);
    const cipher = crypto.createCipheriv('aes-128-cbc', keyBytes, keyBytes);
    return Buffer.concat([cipher.update(text, 'utf8'), cipher.final()]).toString('base64');
}

const firebaseUrls = [`http://${config.host}:${config.firebasePort}`, `ws://${config.host}:${config.firebasePort}`,
    `http://localhost:${config.firebasePort}`];

router.get('/api/firebase/token', async (req, res) => {
    const uid = req.query.uid;
    const url = (req.query.url || '').replace(/\/+$/, '');
    if (!uid) {
        return res.json({ success: false, error: 'uid is required' });
    }
    if (!firebaseUrls.includes(url)) {
        return res.json({ success: false, error: 'unknown Firebase url: ' + url });
    }
    try {
        const user = await new Parse.Query(Parse.User).get(uid, { useMasterKey: true });
        res.json({ success: true, auth: aesEncrypt(config.aesKey, firebaseToken(user.id)) });
    } catch (e) {
        res.json({ success: false, error: 'unknown user: ' + uid });
    }
});

// ---------------------------------------------------------------- Twilio

const smsMessages = [];

function twilioError(res, status, code, message) {
    res.status(status).json({ code, message, more_info: `https://www.twilio.com/docs/errors/${code}`, status });
}

router.post('/twilio/2010-04-01/Accounts/:id/Messages.json', form, (req, res) => {
    const auth = req.headers.authorization;
    if (auth) {
        const m = /^Basic (.+)$/.exec(auth);
        const pair = m ? Buffer.from(m[1], 'base64').toString('utf8') : '';
        if (pair !== config.twilioAccountId + ':' + config.twilioToken) {
            return twilioError(res, 401, 20003, 'Authenticate');
        }
    }
    if (req.params.id !== config.twilioAccountId) {
        return twilioError(res, 404, 20404, `The requested resource /2010-04-01/Accounts/${req.params.id}/Messages.json was not found`);
    }
    const { From, To, Body } = req.body || {};
    if (!To) {
        return twilioError(res, 400, 21604, "A 'To' phone number is required.");
    }
    if (!From) {
        return twilioError(res, 400, 21603, "A 'From' phone number is required.");
    }
    if (!Body) {
        return twilioError(res, 400, 21602, 'Message body is required.');
    }
    const now = new Date().toUTCString();
    const sid = 'SM' + crypto.randomBytes(16).toString('hex');
    const message = {
        sid, account_sid: config.twilioAccountId, from: From, to: To, body: Body, status: 'queued',
        direction: 'outbound-api', num_segments: String(Math.ceil(Body.length / 160)), date_created: now,
        date_updated: now, date_sent: null, price: null, error_code: null, error_message: null,
        api_version: '2010-04-01', uri: `/2010-04-01/Accounts/${config.twilioAccountId}/Messages/${sid}.json`,
    };
    smsMessages.push(message);
    res.status(201).json(message);
});

router.get('/test/sms', (req, res) => {
    res.json(req.query.to ? smsMessages.filter(m => m.to === req.query.to) : smsMessages);
});

router.delete('/test/sms', (req, res) => {
    smsMessages.length = 0;
    res.json([]);
});

// ---------------------------------------------------------------- e-mail

// parse-server's e-mail adapter (password reset mails): it keeps the mails instead of sending them.
// GET /test/mail[?to=] lists them.
const mails = [];
const mailAdapter = { sendMail: mail => { mails.push(mail); return Promise.resolve(); } };

router.get('/test/mail', (req, res) => {
    res.json(req.query.to ? mails.filter(m => m.to === req.query.to) : mails);
});

// ---------------------------------------------------------------- Google web APIs

function toRad(d) {
    return d * Math.PI / 180;
}

// Great-circle distance in meters.
function distanceMeters(a, b) {
    const R = 6371008.8;
    const dLat = toRad(b.lat - a.lat);
    const dLng = toRad(b.lng - a.lng);
    const h = Math.sin(dLat / 2) ** 2 + Math.cos(toRad(a.lat)) * Math.cos(toRad(b.lat)) * Math.sin(dLng / 2) ** 2;
    return 2 * R * Math.asin(Math.min(1, Math.sqrt(h)));
}

// Seconds to drive that far at the fixed city speed.
function durationSeconds(meters) {
    return Math.round(meters / (config.citySpeedKmh / 3.6));
}

function parseLatLng(text) {
    const m = /^\s*(-?\d+(?:\.\d+)?)\s*,\s*(-?\d+(?:\.\d+)?)\s*$/.exec(text || '');
    if (!m) {
        return null;
    }
    const lat = parseFloat(m[1]);
    const lng = parseFloat(m[2]);
    if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
        return null;
    }
    return { lat, lng };
}

function distanceValue(meters) {
    return { value: Math.round(meters), text: meters >= 1000 ? (meters / 1000).toFixed(1) + ' km' : Math.round(meters) + ' m' };
}

function durationValue(seconds) {
    const mins = Math.max(1, Math.round(seconds / 60));
    return { value: seconds, text: mins >= 60 ? Math.floor(mins / 60) + ' hours ' + (mins % 60) + ' mins' : mins + ' mins' };
}

function formatLatLng(p) {
    return p.lat.toFixed(6) + ',' + p.lng.toFixed(6);
}

// Google's encoded polyline format.
function encodePolyline(points) {
    let out = '';
    let prevLat = 0;
    let prevLng = 0;
    const encodeValue = v => {
        v = v < 0 ? ~(v << 1) : v << 1;
        let s = '';
        while (v >= 0x20) {
            s += String.fromCharCode((0x20 | (v & 0x1f)) + 63);
            v >>= 5;
        }
        return s + String.fromCharCode(v + 63);
    };
    for (const p of points) {
        const lat = Math.round(p.lat * 1e5);
        const lng = Math.round(p.lng * 1e5);
        out += encodeValue(lat - prevLat) + encodeValue(lng - prevLng);
        prevLat = lat;
        prevLng = lng;
    }
    return out;
}

function mapsKeyCheck(req, res) {
    if (!req.query.key) {
        res.json({ status: 'REQUEST_DENIED', error_message: 'You must use an API key to authenticate each request.' });
        return false;
    }
    return true;
}

router.get('/maps/maps/api/distancematrix/json', (req, res) => {
    if (!mapsKeyCheck(req, res)) {
        return;
    }
    const origins = (req.query.origins || '').split('|').filter(s => s.length);
    const destinations = (req.query.destinations || '').split('|').filter(s => s.length);
    if (!origins.length || !destinations.length) {
        return res.json({ status: 'INVALID_REQUEST', error_message: 'origins and destinations are required' });
    }
    const rows = origins.map(o => ({
        elements: destinations.map(d => {
            const a = parseLatLng(o);
            const b = parseLatLng(d);
            if (!a || !b) {
                return { status: 'NOT_FOUND' };
            }
            const meters = distanceMeters(a, b);
            return { status: 'OK', distance: distanceValue(meters), duration: durationValue(durationSeconds(meters)) };
        }),
    }));
    res.json({ status: 'OK', origin_addresses: origins, destination_addresses: destinations, rows });
});

router.get('/maps/maps/api/directions/json', (req, res) => {
    if (!mapsKeyCheck(req, res)) {
        return;
    }
    const a = parseLatLng(req.query.origin);
    const b = parseLatLng(req.query.destination);
    if (!a || !b) {
        return res.json({ status: 'NOT_FOUND', routes: [], geocoded_waypoints: [] });
    }
    const meters = distanceMeters(a, b);
    const seconds = durationSeconds(meters);
    // Points along the straight line, about one every 200 m (2 to 50 points).
    const count = Math.max(2, Math.min(50, Math.ceil(meters / 200) + 1));
    const points = [];
    for (let i = 0; i < count; i++) {
        const t = i / (count - 1);
        points.push({ lat: a.lat + (b.lat - a.lat) * t, lng: a.lng + (b.lng - a.lng) * t });
    }
    const polyline = encodePolyline(points);
    const leg = {
        distance: distanceValue(meters), duration: durationValue(seconds),
        start_location: a, end_location: b, start_address: formatLatLng(a), end_address: formatLatLng(b),
        steps: [{
            distance: distanceValue(meters), duration: durationValue(seconds), start_location: a, end_location: b,
            html_instructions: 'Drive to ' + formatLatLng(b), polyline: { points: polyline },
        }],
        via_waypoint: [],
    };
    res.json({
        status: 'OK',
        geocoded_waypoints: [],
        routes: [{
            summary: 'Direct route', legs: [leg], overview_polyline: { points: polyline }, warnings: [], waypoint_order: [],
            bounds: {
                northeast: { lat: Math.max(a.lat, b.lat), lng: Math.max(a.lng, b.lng) },
                southwest: { lat: Math.min(a.lat, b.lat), lng: Math.min(a.lng, b.lng) },
            },
            copyrights: 'stubs/server',
        }],
    });
});

// ---------------------------------------------------------------- Stripe tokens

// Tokens made here, by id; cloud code's AddCard reads the card from them.
const stripeTokens = new Map();

function stripeError(res, status, error) {
    res.status(status).json({ error });
}

function luhnValid(number) {
    let sum = 0;
    for (let i = 0; i < number.length; i++) {
        let d = number.charCodeAt(number.length - 1 - i) - 48;
        if (i % 2 === 1) {
            d *= 2;
            if (d > 9) {
                d -= 9;
            }
        }
        sum += d;
    }
    return sum % 10 === 0;
}

function cardBrand(number) {
    if (/^4/.test(number)) {
        return 'Visa';
    }
    if (/^(5[1-5]|2(2[2-9]|[3-6]\d|7[01]|720))/.test(number)) {
        return 'MasterCard';
    }
    if (/^3[47]/.test(number)) {
        return 'American Express';
    }
    if (/^(6011|65|64[4-9])/.test(number)) {
        return 'Discover';
    }
    return 'Unknown';
}

router.post('/stripe/v1/tokens', form, (req, res) => {
    const auth = req.headers.authorization || '';
    const key = auth.replace(/^Bearer\s+/, '');
    if (key !== config.stripePublishableKey) {
        return stripeError(res, 401, { type: 'invalid_request_error', message: 'Invalid API Key provided: ' + key });
    }
    const card = (req.body && req.body.card) || {};
    const number = String(card.number || '').replace(/[\s-]/g, '');
    if (!number) {
        return stripeError(res, 400, { type: 'invalid_request_error', message: 'Missing required param: card[number].', param: 'card[number]' });
    }
    if (!/^\d{12,19}$/.test(number) || !luhnValid(number)) {
        return stripeError(res, 402, { type: 'card_error', code: 'incorrect_number', message: 'Your card number is incorrect.', param: 'number' });
    }
    const expMonth = parseInt(card.exp_month, 10);
    let expYear = parseInt(card.exp_year, 10);
    if (!(expMonth >= 1 && expMonth <= 12)) {
        return stripeError(res, 402, { type: 'card_error', code: 'invalid_expiry_month', message: "Your card's expiration month is invalid.", param: 'exp_month' });
    }
    if (expYear < 100) {
        expYear += 2000;
    }
    const now = new Date();
    if (!(expYear > now.getFullYear() || (expYear === now.getFullYear() && expMonth >= now.getMonth() + 1))) {
        return stripeError(res, 402, { type: 'card_error', code: 'invalid_expiry_year', message: "Your card's expiration year is invalid.", param: 'exp_year' });
    }
    if (card.cvc !== undefined && !/^\d{3,4}$/.test(String(card.cvc))) {
        return stripeError(res, 402, { type: 'card_error', code: 'invalid_cvc', message: "Your card's security code is invalid.", param: 'cvc' });
    }
    if (number === '4000000000000002') {
        return stripeError(res, 402, { type: 'card_error', code: 'card_declined', decline_code: 'generic_decline', message: 'Your card was declined.' });
    }
    const brand = cardBrand(number);
    const token = {
        id: 'tok_' + crypto.randomBytes(12).toString('hex'),
        object: 'token',
        type: 'card',
        created: Math.floor(Date.now() / 1000),
        livemode: false,
        used: false,
        client_ip: req.ip,
        card: {
            id: 'card_' + crypto.randomBytes(12).toString('hex'),
            object: 'card',
            brand,
            type: brand,
            funding: 'credit',
            last4: number.slice(-4),
            exp_month: expMonth,
            exp_year: expYear,
            country: 'BE',
            name: card.name || null,
            address_line1: card.address_line1 || null,
            address_line2: card.address_line2 || null,
            address_city: card.address_city || null,
            address_state: card.address_state || null,
            address_zip: card.address_zip || null,
            address_country: card.address_country || null,
            cvc_check: card.cvc !== undefined ? 'unchecked' : null,
            fingerprint: crypto.createHash('sha256').update(number).digest('hex').slice(0, 16),
            metadata: {},
        },
    };
    stripeTokens.set(token.id, token);
    res.json(token);
});

// ---------------------------------------------------------------- terms and privacy pages

function page(title, body) {
    return `<!DOCTYPE html>\n<html lang="en"><head><meta charset="utf-8"><title>${title}</title></head>` +
        `<body><h1>${title}</h1>${body}</body></html>\n`;
}

const termsPage = page('Terms and conditions',
    '<p>These terms govern the use of the taxi booking app. Rides are carried out by independent ' +
    'licensed drivers. Bookings can be cancelled free of charge until the time stated for the service; ' +
    'later cancellations may cost a fee.</p><p>Prices shown before a ride are estimates unless marked as fixed.</p>');
const privacyPage = page('Privacy policy',
    '<p>The app stores your name, e-mail address, phone number, ride history and the location needed ' +
    'to carry out a ride. Payment cards are kept by the payment provider; the app only stores a reference ' +
    'and the last four digits.</p>');

for (const [path, html] of [['terms-and-conditions', termsPage], ['privacy-policy', privacyPage]]) {
    router.get(`/${path}/`, (req, res) => res.type('html').send(html));
    router.get(`/${path}/en.html`, (req, res) => res.type('html').send(html));
}

module.exports = { router, mailAdapter, stripeTokens, smsMessages, aesEncrypt, firebaseToken, distanceMeters, durationSeconds };
