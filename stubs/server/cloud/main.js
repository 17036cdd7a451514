// Stand-in cloud code for the app's Parse backend: every cloud function the app calls (client and
// driver side), working on the Parse classes. A ServiceRequest row holds the current state of a
// request (found by its serviceRequestId); each state change also adds a ServiceRequestHistory row,
// a snapshot of the request at that moment (statusIndex orders them), and is written to the
// client's status node on firebase-server, which the app follows its ride by.
'use strict';

const firebase = require('firebase/app');
require('firebase/database');
const config = require('../config');
const web = require('../web');

const M = { useMasterKey: true };
const CASH_OPTION_ID = 'PJfaXp7Q8S';

const INCLUDES = [
    'client', 'provider', 'fromLocation', 'toLocation', 'promoCode', 'promoCode.campaign',
    'clientPaymentOption', 'clientPaymentOption.creditCard',
    'serviceLocation', 'serviceLocation.location', 'serviceLocation.serviceType',
    'serviceLocation.servicePricingOnDemand', 'serviceLocation.servicePricingOnDemand.country',
    'serviceLocation.servicePricingPreBook', 'serviceLocation.servicePricingPreBook.country',
    'servicePricing', 'servicePricing.country',
];

// States in which a ride is under way (a provider is on it).
const RUNNING_STATES = ['UNDERWAY_TO_PICKUP', 'SCHEDULED_PROVIDER_COMING', 'ARRIVED_AT_PICKUP', 'UNDERWAY_TO_DROPOFF',
    'ARRIVED_AT_DROPOFF', 'PAYMENT_REQUEST'];
const FINAL_STATES = ['CLOSED', 'PAYMENT_COMPLETE', 'PAYMENT_ERROR'];

// The app's users' status nodes (/userStatus/<user objectId>) on firebase-server.
const userStatus = firebase.initializeApp({ databaseURL: `ws://${config.host}:${config.firebasePort}?ns=draletor` },
    'cloud-code').database().ref('userStatus');

function fail(message, code = Parse.Error.SCRIPT_FAILED) {
    throw new Parse.Error(code, message);
}

function requireUser(req) {
    if (!req.user) {
        fail('You must be signed in.', Parse.Error.INVALID_SESSION_TOKEN);
    }
    return req.user;
}

function isClient(sr, user) {
    return !!sr.get('client') && sr.get('client').id === user.id;
}

function isProvider(sr, user) {
    return !!sr.get('provider') && sr.get('provider').id === user.id;
}

function toGeoPoint(value) {
    if (!value) {
        return null;
    }
    if (value instanceof Parse.GeoPoint) {
        return value;
    }
    if (typeof value.latitude === 'number' && typeof value.longitude === 'number') {
        return new Parse.GeoPoint(value.latitude, value.longitude);
    }
    fail('Invalid coordinates.', Parse.Error.INVALID_QUERY);
}

function toDate(value) {
    if (value === undefined || value === null) {
        return null;
    }
    const date = value instanceof Date ? new Date(value.getTime())
        : typeof value === 'number' || /^\d+$/.test(String(value)) ? new Date(Number(value)) : new Date(value);
    if (isNaN(date.getTime())) {
        fail('Invalid date: ' + value, Parse.Error.INVALID_QUERY);
    }
    return date;
}

function meters(a, b) {
    return web.distanceMeters({ lat: a.latitude, lng: a.longitude }, { lat: b.latitude, lng: b.longitude });
}

async function option(key, fallback) {
    const row = await new Parse.Query('Options').equalTo('key', key).first(M);
    const value = row ? parseFloat(row.get('value')) : NaN;
    return isNaN(value) ? fallback : value;
}

async function findRequest(serviceRequestId) {
    if (!serviceRequestId) {
        fail('serviceRequestId is required.', Parse.Error.INVALID_QUERY);
    }
    const sr = await new Parse.Query('ServiceRequest').equalTo('serviceRequestId', String(serviceRequestId))
        .include(INCLUDES).first(M);
    if (!sr) {
        fail('Service request not found: ' + serviceRequestId, Parse.Error.OBJECT_NOT_FOUND);
    }
    return sr;
}

// Client, provider, or (for an open request without one) any taxi may read a request.
function checkCanRead(sr, user) {
    if (isClient(sr, user) || isProvider(sr, user) || (user.get('taxi') === true && !sr.get('provider') && sr.get('status') === 'OPEN')) {
        return;
    }
    fail('This service request is not yours.', Parse.Error.OPERATION_FORBIDDEN);
}

function checkProvider(sr, user) {
    if (!isProvider(sr, user)) {
        fail('Only the provider of this service request may do this.', Parse.Error.OPERATION_FORBIDDEN);
    }
}

function checkState(sr, allowed) {
    if (!allowed.includes(sr.get('status'))) {
        fail(`Not possible while the service request is ${sr.get('status')}.`, Parse.Error.SCRIPT_FAILED);
    }
}

// Sets the new status, records the snapshot of the request in ServiceRequestHistory and writes
// the status to the client's status node: {status, serviceRequestId, taxi: the provider's id}.
async function recordStatus(sr, status) {
    sr.set('status', status);
    sr.increment('statusIndex');
    await sr.save(null, M);
    const snapshot = new Parse.Object('ServiceRequestHistory');
    for (const key of Object.keys(sr.attributes)) {
        if (!['objectId', 'createdAt', 'updatedAt', 'ACL'].includes(key)) {
            snapshot.set(key, sr.get(key));
        }
    }
    snapshot.set('serviceRequest', sr);
    await snapshot.save(null, M);
    await userStatus.child(sr.get('client').id).set({
        status, serviceRequestId: sr.get('serviceRequestId'), taxi: sr.get('provider') ? sr.get('provider').id : null,
    });
    return sr;
}

async function reload(sr) {
    return findRequest(sr.get('serviceRequestId'));
}

// ---------------------------------------------------------------- pricing

function pricingOf(sr) {
    const location = sr.get('serviceLocation');
    const prebook = !!sr.get('pickupDateTime');
    return (location && location.get(prebook ? 'servicePricingPreBook' : 'servicePricingOnDemand')) || sr.get('servicePricing');
}

// In cents: default charge + per minute + per kilometre, at least the minimum charge, rounded to a
// tenth of the currency unit (the same rule as the app's PricingManager).
function computePrice(pricing, distanceMeters, seconds) {
    const minutes = Math.floor(seconds / 60);
    let price = (pricing.get('lowDefaultCharge') || 0) + (pricing.get('lowMinuteFee') || 0) * minutes
        + (pricing.get('lowKilometerFee') || 0) * distanceMeters / 1000;
    const minimum = pricing.get('minimumCharge') || 0;
    if (price <= minimum) {
        price = minimum;
    }
    return Math.round(price / 10) * 10;
}

// The fixed fee of a local promotion from..to for the type, or null.
async function fixedFee(from, to, typeCode) {
    if (!from || !to) {
        return null;
    }
    const promos = await new Parse.Query('PromoLocation').include(['fromLocation', 'toLocation', 'pricing']).find(M);
    for (const promo of promos) {
        const a = promo.get('fromLocation');
        const b = promo.get('toLocation');
        const pricing = promo.get('pricing');
        const types = promo.get('serviceTypes') || [];
        if (!a || !b || !pricing || typeof pricing.get('fixedFee') !== 'number' || pricing.get('fixedFee') < 0) {
            continue;
        }
        if (types.length && !types.includes(typeCode)) {
            continue;
        }
        if (meters(a.get('coordinates'), from) < (a.get('radiusInMeters') || 0)
            && meters(b.get('coordinates'), to) < (b.get('radiusInMeters') || 0)) {
            return pricing.get('fixedFee');
        }
    }
    return null;
}

function discountOf(promo) {
    const campaign = promo.get('campaign');
    const source = campaign || promo;
    const percentage = campaign ? source.get('discountPercentage') : source.get('discount_percentage');
    const amount = campaign ? source.get('discountAmount') : source.get('discount_amount');
    return { percentage: percentage || 0, amount: amount || 0 };
}

// Price after the promo code's discount (percentage first, else amount), never below 0.
function discountedPrice(price, promo) {
    if (!promo) {
        return price;
    }
    const { percentage, amount } = discountOf(promo);
    const result = percentage ? Math.trunc(price - price * percentage / 100) : Math.trunc(price - amount);
    return Math.max(0, result);
}

function itineraryLength(points) {
    let total = 0;
    for (let i = 1; i < points.length; i++) {
        total += web.distanceMeters({ lat: +points[i - 1].la, lng: +points[i - 1].lo }, { lat: +points[i].la, lng: +points[i].lo });
    }
    return total;
}

// The ride's price from what was driven: the itinerary (or the straight line from pickup to
// drop-off) and the time since pickup; a local promotion's fixed fee replaces it.
async function ridePrice(sr) {
    const from = sr.get('fromLocation') && sr.get('fromLocation').get('coordinates');
    const itinerary = sr.get('itinerary') || [];
    const last = itinerary.length ? itinerary[itinerary.length - 1] : null;
    const to = last ? new Parse.GeoPoint(+last.la, +last.lo) : sr.get('toLocation') && sr.get('toLocation').get('coordinates');
    const fixed = await fixedFee(from, to, (sr.get('type') || [])[0]);
    if (fixed !== null) {
        return fixed;
    }
    const distance = itinerary.length > 1 ? itineraryLength(itinerary) : from && to ? meters(from, to) : 0;
    const seconds = sr.get('pickedUpAt') ? (Date.now() - sr.get('pickedUpAt').getTime()) / 1000 : web.durationSeconds(distance);
    return computePrice(pricingOf(sr), distance, seconds);
}

// Cancellation fee in cents, from the service location's tiered cancellation rules: a tier
// applies from `minutes` relative to the pickup time (a prebooked ride's pickupDateTime, else the
// moment a provider accepted); the tier with the latest start that has begun counts. Without
// tiers: cancellationFeeAbsolute within cancellationCutoffHoursBeforeServiceStarts of pickup.
function cancellationFee(sr, now = Date.now()) {
    const status = sr.get('status');
    if (FINAL_STATES.includes(status) || status === 'CLIENT_CANCELLED' || status === 'PROVIDER_CANCELLED') {
        return 0;
    }
    const reference = sr.get('pickupDateTime') || sr.get('acceptedAt');
    const pricing = pricingOf(sr);
    if (!reference || !pricing) {
        return 0;
    }
    const minutes = (now - reference.getTime()) / 60000;
    const base = typeof sr.get('price') === 'number' && sr.get('price') >= 0 ? sr.get('price') : pricing.get('minimumCharge') || 0;
    const tiered = pricing.get('tieredCancellationFee');
    const tiers = tiered && Array.isArray(tiered.client) ? tiered.client : [];
    if (tiers.length) {
        const started = tiers.filter(t => parseInt(t.minutes, 10) <= minutes)
            .sort((a, b) => parseInt(b.minutes, 10) - parseInt(a.minutes, 10));
        if (!started.length) {
            return 0;
        }
        const tier = started[0];
        const modifier = parseFloat(tier.feeModifier) || 0;
        return String(tier.type).toUpperCase() === 'PERCENTAGE' ? Math.round(base * modifier / 100) : Math.round(modifier);
    }
    const cutoffHours = pricing.get('cancellationCutoffHoursBeforeServiceStarts') || 0;
    return minutes >= -cutoffHours * 60 ? pricing.get('cancellationFeeAbsolute') || 0 : 0;
}

// ---------------------------------------------------------------- promo codes

function promoError(code, message) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, JSON.stringify({ code, message }));
}

// The promo code checked against the request's parameters (type, pickup, drop-off, time, suffix);
// suffixChecked: the code's suffix was checked when it was validated.
async function checkPromoCode(promo, { serviceType, from, to, when, suffix, suffixChecked }) {
    if (!promo) {
        promoError('PromoCodeInvalid', 'This promo code does not exist.');
    }
    if (promo.get('active') !== true) {
        promoError('PromoCodeInactive', 'This promo code is not active.');
    }
    const time = when || new Date();
    if (promo.get('validFrom') && time < promo.get('validFrom')) {
        promoError('PromoCodeNotYetValid', 'This promo code is not valid yet.');
    }
    if (promo.get('validUntil') && time > promo.get('validUntil')) {
        promoError('PromoCodeExpired', 'This promo code has expired.');
    }
    if (typeof promo.get('maxUses') === 'number' && (promo.get('timesUsed') || 0) >= promo.get('maxUses')) {
        promoError('PromoCodeUsedUp', 'This promo code has been used up.');
    }
    const types = promo.get('serviceTypes') || [];
    if (types.length && serviceType && !types.includes(serviceType)) {
        promoError('PromoCodeInvalidServiceType', 'This promo code is not valid for this service.');
    }
    const area = promo.get('area');
    const radius = promo.get('radiusInKilometers');
    if (area && radius) {
        for (const point of [from, to]) {
            if (point && meters(area, point) > radius * 1000) {
                promoError('PromoCodeInvalidLocation', 'This promo code is not valid for this ride.');
            }
        }
    }
    if (promo.get('suffixRequired') === true && !suffixChecked) {
        const suffixes = (promo.get('suffixes') || []).map(s => String(s).toUpperCase());
        if (!suffix || !suffixes.includes(String(suffix).trim().toUpperCase())) {
            promoError('PromoCodeInvalidAddSuffix', 'This promo code needs a valid suffix.');
        }
    }
    return promo;
}

Parse.Cloud.define('validatePromoCodeAgainstServiceRequestParameters', async req => {
    requireUser(req);
    const p = req.params;
    if (!p.promoCode) {
        promoError('PromoCodeInvalid', 'promoCode is required.');
    }
    const promo = await new Parse.Query('PromoCode').equalTo('code', String(p.promoCode).trim().toUpperCase())
        .include('campaign').first(M);
    await checkPromoCode(promo, {
        serviceType: p.serviceType, from: toGeoPoint(p.fromLocation), to: toGeoPoint(p.toLocation), suffix: p.suffix,
    });
    const { percentage, amount } = discountOf(promo);
    return { objectId: promo.id, code: promo.get('code'), discountAmount: Math.round(amount), discountPercentage: Math.round(percentage) };
});

// ---------------------------------------------------------------- creating and finding requests

async function findServiceLocation(id, from, typeCode) {
    const query = new Parse.Query('ServiceLocation').equalTo('active', true)
        .include(['location', 'serviceType', 'servicePricingOnDemand', 'servicePricingPreBook']);
    if (id) {
        const location = await query.equalTo('objectId', id).first(M);
        if (!location) {
            fail('Unknown service location: ' + id, Parse.Error.OBJECT_NOT_FOUND);
        }
        return location;
    }
    const candidates = (await query.find(M)).filter(l => !typeCode || l.get('serviceType').get('code') === typeCode)
        .filter(l => meters(l.get('location').get('coordinates'), from) <= (l.get('location').get('radiusInMeters') || 0))
        .sort((a, b) => meters(a.get('location').get('coordinates'), from) - meters(b.get('location').get('coordinates'), from));
    if (!candidates.length) {
        fail('There is no service at this pickup location.', Parse.Error.SCRIPT_FAILED);
    }
    return candidates[0];
}

async function newLocation(coordinates, address) {
    const location = new Parse.Object('Location');
    location.set('coordinates', coordinates);
    location.set('radiusInMeters', 0);
    if (address) {
        location.set('clientReverseGeocodedFullAddress', String(address));
    }
    return location.save(null, M);
}

Parse.Cloud.define('createServiceRequest', async req => {
    const user = requireUser(req);
    const p = req.params;
    const from = toGeoPoint(p.fromLocationCoordinates);
    if (!from) {
        fail('fromLocationCoordinates is required.', Parse.Error.INVALID_QUERY);
    }
    const to = toGeoPoint(p.toLocationCoordinates);
    const pickupDateTime = toDate(p.pickupDateTime);
    const requestedTypes = Array.isArray(p.type) ? p.type : p.type ? [p.type] : [];

    const serviceLocation = await findServiceLocation(p.serviceLocation, from, requestedTypes[0]);
    const typeCode = serviceLocation.get('serviceType').get('code');
    if (requestedTypes.length && !requestedTypes.includes(typeCode)) {
        fail(`The service location does not offer ${requestedTypes.join(', ')}.`, Parse.Error.SCRIPT_FAILED);
    }
    const area = serviceLocation.get('location');
    if (meters(area.get('coordinates'), from) > (area.get('radiusInMeters') || 0)) {
        fail('The pickup location is outside the service area.', Parse.Error.SCRIPT_FAILED);
    }
    if (pickupDateTime && !serviceLocation.get('canPreBook')) {
        fail('This service cannot be booked in advance.', Parse.Error.SCRIPT_FAILED);
    }
    if (!pickupDateTime && !serviceLocation.get('canOnDemand')) {
        fail('This service cannot be ordered now.', Parse.Error.SCRIPT_FAILED);
    }
    if (pickupDateTime && pickupDateTime.getTime() < Date.now()) {
        fail('The pickup time is in the past.', Parse.Error.SCRIPT_FAILED);
    }
    const pricing = serviceLocation.get(pickupDateTime ? 'servicePricingPreBook' : 'servicePricingOnDemand');
    if (!pricing) {
        fail('This service has no pricing.', Parse.Error.SCRIPT_FAILED);
    }

    let paymentOption = null;
    if (p.clientPaymentOption) {
        paymentOption = await new Parse.Query('UserPaymentOption').include('creditCard').get(String(p.clientPaymentOption), M)
            .catch(() => fail('Unknown payment option.', Parse.Error.OBJECT_NOT_FOUND));
        if (paymentOption.id === CASH_OPTION_ID) {
            if (!serviceLocation.get('canPayCash')) {
                fail('Cash is not accepted for this service.', Parse.Error.SCRIPT_FAILED);
            }
        } else if (!paymentOption.get('user') || paymentOption.get('user').id !== user.id) {
            fail('This payment option is not yours.', Parse.Error.OPERATION_FORBIDDEN);
        } else if (paymentOption.get('blocked') === true) {
            fail('This payment option is blocked.', Parse.Error.SCRIPT_FAILED);
        }
    }

    let promo = null;
    if (p.promoCode) {
        // The app sends the objectId of a code that validatePromoCodeAgainstServiceRequestParameters
        // accepted with its suffix; the suffix itself is not sent again.
        promo = await new Parse.Query('PromoCode').include('campaign').get(String(p.promoCode), M).catch(() => null);
        await checkPromoCode(promo, { serviceType: typeCode, from, to, when: pickupDateTime, suffixChecked: true });
    }

    const sr = new Parse.Object('ServiceRequest');
    sr.set('client', user);
    sr.set('type', [typeCode]);
    sr.set('serviceLocation', serviceLocation);
    sr.set('servicePricing', pricing);
    sr.set('bookingType', pickupDateTime ? 'PREBOOK' : 'ONDEMAND');
    sr.set('fromLocation', await newLocation(from, p.fromLocationClientReverseGeocodedFullAddress));
    if (to) {
        sr.set('toLocation', await newLocation(to, p.toLocationClientReverseGeocodedFullAddress));
    }
    if (pickupDateTime) {
        sr.set('pickupDateTime', pickupDateTime);
    }
    if (paymentOption) {
        sr.set('clientPaymentOption', paymentOption);
    }
    if (promo) {
        sr.set('promoCode', promo);
    }
    if (p.payload && typeof p.payload === 'object') {
        sr.set('payload', p.payload);
    }
    let price = typeof p.price === 'number' && p.price >= 0 ? Math.round(p.price) : null;
    if (price === null && to) {
        const fixed = await fixedFee(from, to, typeCode);
        const distance = meters(from, to);
        price = fixed !== null ? fixed : computePrice(pricing, distance, web.durationSeconds(distance));
    }
    if (price !== null) {
        sr.set('price', price);
    }
    sr.set('statusIndex', 0);
    await sr.save(null, M);
    sr.set('serviceRequestId', sr.id);
    await recordStatus(sr, 'OPEN');
    if (promo) {
        promo.increment('timesUsed');
        await promo.save(null, M);
    }
    return reload(sr);
});

Parse.Cloud.define('getServiceRequestWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkCanRead(sr, user);
    return sr;
});

// The status history, oldest first.
Parse.Cloud.define('getStatusHistoryWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkCanRead(sr, user);
    return new Parse.Query('ServiceRequestHistory').equalTo('serviceRequest', sr).ascending('statusIndex')
        .select(['status', 'statusIndex', 'serviceRequestId']).limit(1000).find(M);
});

// The snapshots of the request, newest first (the first is its current state).
Parse.Cloud.define('getServiceRequestHistoryWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkCanRead(sr, user);
    return new Parse.Query('ServiceRequestHistory').equalTo('serviceRequest', sr).descending('statusIndex')
        .include(INCLUDES).limit(1000).find(M);
});

function listQuery(role, user, params) {
    const query = new Parse.Query('ServiceRequest').equalTo(role, user).include(INCLUDES).limit(1000);
    const status = params.status;
    if (Array.isArray(status)) {
        query.containedIn('status', status);
    } else if (status) {
        query.equalTo('status', status);
    }
    if (params.afterDateTime !== undefined && params.afterDateTime !== null) {
        query.greaterThan('pickupDateTime', toDate(params.afterDateTime));
    }
    if (params.beforeDateTime !== undefined && params.beforeDateTime !== null) {
        query.lessThan('pickupDateTime', toDate(params.beforeDateTime));
    }
    return query.ascending('pickupDateTime').addDescending('createdAt');
}

Parse.Cloud.define('getServiceRequestsWithClientUserId', async req => listQuery('client', requireUser(req), req.params).find(M));

Parse.Cloud.define('getServiceRequestsWithProviderUserId', async req => listQuery('provider', requireUser(req), req.params).find(M));

// Open prebooked requests without a provider whose pickup lies within the taxi radius.
Parse.Cloud.define('getServiceRequestsNearCoordinate', async req => {
    const user = requireUser(req);
    if (user.get('taxi') !== true) {
        fail('Only providers can look for service requests.', Parse.Error.OPERATION_FORBIDDEN);
    }
    const coordinates = toGeoPoint(req.params.coordinates);
    if (!coordinates) {
        fail('coordinates are required.', Parse.Error.INVALID_QUERY);
    }
    const radius = await option('taxiradius', 10);
    const near = new Parse.Query('Location').withinKilometers('coordinates', coordinates, radius, false);
    const query = new Parse.Query('ServiceRequest').equalTo('status', req.params.status || 'OPEN')
        .doesNotExist('provider').exists('pickupDateTime').matchesQuery('fromLocation', near)
        .include(INCLUDES).ascending('pickupDateTime').limit(1000);
    const after = toDate(req.params.pickupDateTime);
    if (after) {
        query.greaterThanOrEqualTo('pickupDateTime', after);
    }
    const types = user.get('providerType') || [];
    const found = await query.find(M);
    return types.length ? found.filter(sr => types.includes((sr.get('type') || [])[0])) : found;
});

function historyQuery(role, user) {
    return new Parse.Query('ServiceRequest').equalTo(role, user).containedIn('status', FINAL_STATES)
        .exists('provider').include(INCLUDES).descending('createdAt').limit(1000);
}

Parse.Cloud.define('getClientServiceRequestHistory', async req => historyQuery('client', requireUser(req)).find(M));

Parse.Cloud.define('getProviderServiceRequestHistory', async req => historyQuery('provider', requireUser(req)).find(M));

Parse.Cloud.define('getRunningServiceRequestsWithClientUserId', async req =>
    new Parse.Query('ServiceRequest').equalTo('client', requireUser(req)).containedIn('status', RUNNING_STATES)
        .include(INCLUDES).limit(1000).find(M));

Parse.Cloud.define('getRunningServiceRequestsWithProviderUserId', async req =>
    new Parse.Query('ServiceRequest').equalTo('provider', requireUser(req)).containedIn('status', RUNNING_STATES)
        .include(INCLUDES).limit(1000).find(M));

// ---------------------------------------------------------------- search outcome and cancelling

async function closeUnserved(req, outcome) {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    if (!isClient(sr, user)) {
        fail('This service request is not yours.', Parse.Error.OPERATION_FORBIDDEN);
    }
    // A provider may have accepted meanwhile: then the request stays as it is.
    if (sr.get('status') === 'OPEN' && !sr.get('provider')) {
        await recordStatus(sr, outcome);
        await recordStatus(sr, 'CLOSED');
    }
    return sr.get('status');
}

Parse.Cloud.define('setProviderUnavailableForServiceRequestWithServiceRequestId', req => closeUnserved(req, 'PROVIDER_UNAVAILABLE'));

Parse.Cloud.define('setProviderUnresponsiveForServiceRequestWithServiceRequestId', req => closeUnserved(req, 'PROVIDER_UNRESPONSIVE'));

Parse.Cloud.define('calculateCancellationFeeForServiceRequest', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkCanRead(sr, user);
    return isClient(sr, user) ? cancellationFee(sr) : 0;
});

// The client (with the fee that applies now) or the provider cancels; the request then closes.
Parse.Cloud.define('cancelServiceRequestWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    const status = sr.get('status');
    if (FINAL_STATES.includes(status)) {
        return status;
    }
    if (['UNDERWAY_TO_DROPOFF', 'ARRIVED_AT_DROPOFF', 'PAYMENT_REQUEST'].includes(status)) {
        fail('A ride under way cannot be cancelled.', Parse.Error.SCRIPT_FAILED);
    }
    let cancelled;
    if (isClient(sr, user)) {
        sr.set('cancellationFee', cancellationFee(sr));
        cancelled = 'CLIENT_CANCELLED';
    } else if (isProvider(sr, user)) {
        sr.set('cancellationFee', 0);
        cancelled = 'PROVIDER_CANCELLED';
    } else {
        fail('This service request is not yours.', Parse.Error.OPERATION_FORBIDDEN);
    }
    sr.set('cancelledBy', user);
    sr.set('cancelledAt', new Date());
    if (req.params.message) {
        sr.set('cancellationMessage', String(req.params.message));
    }
    await recordStatus(sr, cancelled);
    await recordStatus(sr, 'CLOSED');
    return cancelled;
});

// ---------------------------------------------------------------- provider side

Parse.Cloud.define('acceptServiceRequestWithServiceRequestId', async req => {
    const user = requireUser(req);
    if (user.get('taxi') !== true) {
        fail('Only providers can accept service requests.', Parse.Error.OPERATION_FORBIDDEN);
    }
    const sr = await findRequest(req.params.serviceRequestId);
    // Someone else was first: the request comes back with the provider that has it.
    if (sr.get('provider')) {
        return sr;
    }
    checkState(sr, ['OPEN']);
    const types = user.get('providerType') || [];
    if (types.length && !types.includes((sr.get('type') || [])[0])) {
        fail('You do not provide this service.', Parse.Error.OPERATION_FORBIDDEN);
    }
    sr.set('provider', user);
    sr.set('acceptedAt', new Date());
    await recordStatus(sr, sr.get('pickupDateTime') ? 'SCHEDULED' : 'UNDERWAY_TO_PICKUP');
    return reload(sr);
});

function applyPayload(sr, params) {
    if (params.payload && typeof params.payload === 'object') {
        sr.set('payload', Object.assign({}, sr.get('payload') || {}, params.payload));
    }
}

async function providerStep(req, from, to, before) {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkProvider(sr, user);
    checkState(sr, from);
    applyPayload(sr, req.params);
    if (before) {
        await before(sr);
    }
    await recordStatus(sr, to);
    return to;
}

Parse.Cloud.define('setScheduledServiceRequestUnderwayToPickup', req =>
    providerStep(req, ['SCHEDULED'], 'SCHEDULED_PROVIDER_COMING'));

Parse.Cloud.define('setArrivedAtPickupLocationForServiceRequestWithServiceRequestId', req =>
    providerStep(req, ['UNDERWAY_TO_PICKUP', 'SCHEDULED_PROVIDER_COMING'], 'ARRIVED_AT_PICKUP'));

Parse.Cloud.define('setUnderwayToDropoffLocationForServiceRequestWithServiceRequestId', req =>
    providerStep(req, ['UNDERWAY_TO_PICKUP', 'SCHEDULED_PROVIDER_COMING', 'ARRIVED_AT_PICKUP'], 'UNDERWAY_TO_DROPOFF',
        async sr => sr.set('pickedUpAt', new Date())));

Parse.Cloud.define('setArrivedAtDropoffLocationForServiceRequestWithServiceRequestId', req =>
    providerStep(req, ['UNDERWAY_TO_DROPOFF'], 'ARRIVED_AT_DROPOFF', async sr => sr.set('droppedOffAt', new Date())));

Parse.Cloud.define('addItineraryDataToServiceRequestWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkProvider(sr, user);
    const points = (Array.isArray(req.params.itineraryData) ? req.params.itineraryData : [])
        .filter(pt => pt && !isNaN(parseFloat(pt.la)) && !isNaN(parseFloat(pt.lo)) && !isNaN(parseInt(pt.t, 10)))
        .map(pt => ({ la: String(pt.la), lo: String(pt.lo), t: String(pt.t) }));
    if (!points.length) {
        fail('itineraryData holds no points.', Parse.Error.INVALID_QUERY);
    }
    const itinerary = (sr.get('itinerary') || []).concat(points);
    sr.set('itinerary', itinerary);
    await sr.save(null, M);
    return itinerary[itinerary.length - 1];
});

// Records a card payment attempt. This stand-in processes no card payments (billing): every
// attempt stays unpaid.
async function chargeCard(user, card, amount, serviceRequestId) {
    const payment = new Parse.Object('Payment');
    payment.set('user', user);
    if (card) {
        payment.set('creditCard', card);
    }
    payment.set('amount', amount);
    if (serviceRequestId) {
        payment.set('serviceRequestId', serviceRequestId);
    }
    payment.set('status', 'unpaid');
    payment.set('failureMessage', 'Card payments are not processed by this stand-in.');
    await payment.save(null, M);
    return payment;
}

Parse.Cloud.define('requestPaymentForServiceRequestWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkProvider(sr, user);
    checkState(sr, ['ARRIVED_AT_DROPOFF', 'UNDERWAY_TO_DROPOFF']);
    if (req.params.amount !== undefined && req.params.amount !== null) {
        const amount = Math.round(Number(req.params.amount));
        if (!(amount >= 0)) {
            fail('Invalid amount.', Parse.Error.INVALID_QUERY);
        }
        sr.set('price', amount);
    } else if (typeof sr.get('price') !== 'number' || typeof sr.get('adjustedPrice') !== 'number') {
        sr.set('price', await ridePrice(sr));
    }
    sr.set('adjustedPrice', discountedPrice(sr.get('price'), sr.get('promoCode')));
    await recordStatus(sr, 'PAYMENT_REQUEST');
    const option = sr.get('clientPaymentOption');
    if (option && option.id === CASH_OPTION_ID) {
        return 'PAYMENT_REQUEST';
    }
    if (sr.get('adjustedPrice') === 0) {
        await recordStatus(sr, 'PAYMENT_COMPLETE');
        return 'PAYMENT_COMPLETE';
    }
    await chargeCard(sr.get('client'), option && option.get('creditCard'), sr.get('adjustedPrice'), sr.get('serviceRequestId'));
    await recordStatus(sr, 'PAYMENT_ERROR');
    return 'PAYMENT_ERROR';
});

Parse.Cloud.define('receivedCashPaymentForServiceRequestWithServiceRequestId', async req => {
    const user = requireUser(req);
    const sr = await findRequest(req.params.serviceRequestId);
    checkProvider(sr, user);
    checkState(sr, ['PAYMENT_REQUEST', 'ARRIVED_AT_DROPOFF', 'PAYMENT_ERROR']);
    if (typeof sr.get('adjustedPrice') !== 'number') {
        sr.set('price', typeof sr.get('price') === 'number' ? sr.get('price') : await ridePrice(sr));
        sr.set('adjustedPrice', discountedPrice(sr.get('price'), sr.get('promoCode')));
    }
    sr.set('paidCash', true);
    await recordStatus(sr, 'PAYMENT_COMPLETE');
    return 'PAYMENT_COMPLETE';
});

// ---------------------------------------------------------------- pricing and payments

Parse.Cloud.define('getPricingForServiceLocationWithServiceLocationId', async req => {
    requireUser(req);
    const location = await new Parse.Query('ServiceLocation').include(['servicePricingOnDemand', 'servicePricingOnDemand.country', 'serviceType'])
        .get(String(req.params.serviceLocationId || ''), M).catch(() => fail('Unknown service location.', Parse.Error.OBJECT_NOT_FOUND));
    const specific = location.get('servicePricingOnDemand') || null;
    const country = specific && specific.get('country');
    const national = new Parse.Query('ServicePricing').equalTo('national', true).equalTo('serviceType', location.get('serviceType'))
        .include('country');
    if (country) {
        national.equalTo('country', country);
    }
    return { pricingNational: (await national.first(M)) || null, pricingSpecific: specific };
});

Parse.Cloud.define('AddCard', async req => {
    const user = requireUser(req);
    if (req.params.userObjectId !== user.id) {
        fail('Cards can only be added for yourself.', Parse.Error.OPERATION_FORBIDDEN);
    }
    const token = web.stripeTokens.get(req.params.stripeToken);
    if (!token) {
        fail('No such token: ' + req.params.stripeToken, Parse.Error.OBJECT_NOT_FOUND);
    }
    if (token.used) {
        fail('This token has already been used.', Parse.Error.SCRIPT_FAILED);
    }
    token.used = true;
    const card = new Parse.Object('CreditCard');
    card.set('user', Parse.User.createWithoutData(user.id));
    card.set('cardId', token.card.id);
    card.set('brand', token.card.brand);
    card.set('country', token.card.country);
    card.set('expMonth', token.card.exp_month);
    card.set('expYear', token.card.exp_year);
    card.set('last4', token.card.last4);
    card.set('fingerprint', token.card.fingerprint);
    card.set('customerId', 'cus_' + user.id);
    card.set('tokenId', token.id);
    const acl = new Parse.ACL(user);
    card.setACL(acl);
    await card.save(null, M);
    return { data: { card } };
});

Parse.Cloud.define('Pay', async req => {
    const user = requireUser(req);
    const amount = Number(req.params.amount);
    if (!(amount > 0)) {
        fail('Invalid amount.', Parse.Error.INVALID_QUERY);
    }
    const card = await new Parse.Query('CreditCard').get(String(req.params.cardObjectId || ''), M)
        .catch(() => fail('Unknown card.', Parse.Error.OBJECT_NOT_FOUND));
    if (!card.get('user') || card.get('user').id !== user.id) {
        fail('This card is not yours.', Parse.Error.OPERATION_FORBIDDEN);
    }
    let charged = Math.round(amount);
    if (req.params.promocode) {
        const promo = await new Parse.Query('PromoCode').include('campaign')
            .equalTo('code', String(req.params.promocode).trim().toUpperCase()).first(M);
        await checkPromoCode(promo, {});
        charged = discountedPrice(charged, promo);
    }
    const payment = await chargeCard(user, card, charged, null);
    fail('Payment not completed: ' + payment.get('failureMessage'), Parse.Error.SCRIPT_FAILED);
});

// ---------------------------------------------------------------- triggers

// A payment option is private to the user who adds it and may only point at that user's card.
Parse.Cloud.beforeSave('UserPaymentOption', async req => {
    if (req.master) {
        return;
    }
    const user = requireUser(req);
    const option = req.object;
    if (!option.get('user') || option.get('user').id !== user.id) {
        fail('A payment option must belong to you.', Parse.Error.OPERATION_FORBIDDEN);
    }
    const card = option.get('creditCard');
    if (card) {
        const stored = await new Parse.Query('CreditCard').get(card.id, M).catch(() => null);
        if (!stored || stored.get('user').id !== user.id) {
            fail('Unknown card.', Parse.Error.OBJECT_NOT_FOUND);
        }
    }
    if (option.isNew()) {
        option.setACL(new Parse.ACL(user));
    }
});

// Clients look providers up (taxis near them, the driver of their ride): a provider's user is
// readable by everyone.
Parse.Cloud.afterSave(Parse.User, async req => {
    const user = req.object;
    if (user.get('taxi') !== true) {
        return;
    }
    const acl = user.getACL() || new Parse.ACL(user);
    if (!acl.getPublicReadAccess()) {
        acl.setPublicReadAccess(true);
        user.setACL(acl);
        try {
            await user.save(null, M);
        } catch (e) {
            console.error('public read for driver ' + user.id + ' not saved: ' + e.message);
        }
    }
});

module.exports = { cancellationFee, computePrice, discountedPrice, CASH_OPTION_ID };
