// Stand-in seed data for the app's Parse backend: the classes the app reads and writes (with their
// fields and permissions) and what a fresh server must hold for the app's jobs: options, countries,
// English texts, service types, a service location around Brussels with its pricing and
// cancellation tiers, a local promotion, message templates, promo codes, the cash payment option,
// a driver and a client. Idempotent: run by index.js at start, or by `node stubs/server/seed.js`
// against a running server.
'use strict';

const config = require('./config');

const M = { useMasterKey: true };
const CASH_OPTION_ID = 'PJfaXp7Q8S';

// ---------------------------------------------------------------- classes

const S = 'String', N = 'Number', B = 'Boolean', D = 'Date', O = 'Object', A = 'Array', G = 'GeoPoint', F = 'File';
const P = targetClass => ({ type: 'Pointer', targetClass });

const ANYONE = { '*': true };
const SIGNED_IN = { requiresAuthentication: true };
const perms = (read, write, addField) => ({
    find: read, get: read, count: read, create: write, update: write, delete: write, addField, protectedFields: { '*': [] },
});
const READ_ONLY = perms(ANYONE, {}, {});
const MASTER_ONLY = perms({}, {}, {});
const OPEN = perms(ANYONE, ANYONE, ANYONE);
const WRITE_ONLY = { ...perms({}, {}, ANYONE), create: SIGNED_IN };

const pricingFields = {
    description: S, minimumCharge: N, lowMinuteFee: N, lowKilometerFee: N, lowDefaultCharge: N,
    cancellationFeeAbsolute: N, cancellationCutoffHoursBeforeServiceStarts: N, fixedFee: N,
    country: P('Country'), tieredCancellationFee: O, national: B, serviceType: P('ServiceType'),
};
const requestFields = {
    serviceRequestId: S, client: P('_User'), provider: P('_User'), status: S, statusIndex: N, type: A,
    pickupDateTime: D, fromLocation: P('Location'), toLocation: P('Location'), price: N, adjustedPrice: N,
    clientPaymentOption: P('UserPaymentOption'), serviceLocation: P('ServiceLocation'),
    servicePricing: P('ServicePricing'), promoCode: P('PromoCode'), payload: O, itinerary: A, bookingType: S,
    acceptedAt: D, pickedUpAt: D, droppedOffAt: D, cancellationFee: N, cancelledBy: P('_User'), cancelledAt: D,
    cancellationMessage: S, paidCash: B,
};

const CLASSES = [
    { className: '_User', fields: {
        firstname: S, lastname: S, prefix: S, phone: S, acceptedTerms: B, phoneVerificationCode: S,
        phoneConfirmed: B, taxi: B, available: B, coordinates: G, providerType: A, profile_image: F,
        installation: P('_Installation'), taxidata: P('UserTaxi'), taxicode: P('TaxiCode'),
    } },
    { className: '_Installation', fields: { user: P('_User') } },
    { className: 'Options', clp: READ_ONLY, fields: { key: S, value: S } },
    { className: 'Country', clp: READ_ONLY, fields: { ISOCountry: S, ISOCurrency: S, currencySymbol: S, phonePrefix: S, friendlyName: S } },
    { className: 'LocalizedString', clp: READ_ONLY, fields: { key: S, value: S, language: S, country: S } },
    { className: 'ServiceType', clp: READ_ONLY, fields: {
        code: S, description: S, shortName: S, friendlyName: S, icon: F, marker: F, rotateMarker: B,
        canFavorite: B, properties: O, sortOrderPriority: N,
    } },
    { className: 'Location', clp: READ_ONLY, fields: { coordinates: G, radiusInMeters: N, clientReverseGeocodedFullAddress: S, description: S } },
    { className: 'ServicePricing', clp: READ_ONLY, fields: pricingFields },
    { className: 'ServiceLocation', clp: READ_ONLY, fields: {
        description: S, location: P('Location'), serviceType: P('ServiceType'), canOnDemand: B, canPreBook: B,
        canPayCash: B, canEnterMeterPrice: B, pickupTimeoutInSeconds: N, active: B, debug: B,
        servicePricingOnDemand: P('ServicePricing'), servicePricingPreBook: P('ServicePricing'),
    } },
    { className: 'PromoImage', clp: READ_ONLY, fields: { image: F } },
    { className: 'PromoLocation', clp: READ_ONLY, fields: {
        description: S, fromLocation: P('Location'), toLocation: P('Location'), serviceTypes: A,
        image: P('PromoImage'), pricing: P('ServicePricing'),
    } },
    { className: 'MessageTemplate', clp: READ_ONLY, fields: { type: S, subject: S, message: S, active: B, sortOrderPriority: N } },
    { className: 'PromoCodeCampaign', clp: MASTER_ONLY, fields: { description: S, discountAmount: N, discountPercentage: N } },
    { className: 'PromoCode', clp: MASTER_ONLY, fields: {
        code: S, active: B, discount_amount: N, discount_percentage: N, campaign: P('PromoCodeCampaign'),
        serviceTypes: A, validFrom: D, validUntil: D, area: G, radiusInKilometers: N, suffixRequired: B,
        suffixes: A, maxUses: N, timesUsed: N,
    } },
    { className: 'ServiceRequest', clp: MASTER_ONLY, fields: requestFields },
    { className: 'ServiceRequestHistory', clp: MASTER_ONLY, fields: { ...requestFields, serviceRequest: P('ServiceRequest') } },
    { className: 'CreditCard', clp: { ...READ_ONLY, find: SIGNED_IN, get: SIGNED_IN, count: SIGNED_IN }, fields: {
        user: P('_User'), cardId: S, brand: S, country: S, expMonth: N, expYear: N, last4: S, fingerprint: S,
        customerId: S, tokenId: S,
    } },
    { className: 'UserPaymentOption', clp: OPEN, fields: {
        user: P('_User'), identifier: S, creditCard: P('CreditCard'), brand: S, userString: S, blocked: B,
    } },
    { className: 'Payment', clp: MASTER_ONLY, fields: {
        user: P('_User'), creditCard: P('CreditCard'), amount: N, serviceRequestId: S, status: S, failureMessage: S,
    } },
    { className: 'Rating', clp: OPEN, fields: { rater: P('_User'), rated: P('_User'), rating: S } },
    { className: 'Favorite', clp: OPEN, fields: {
        provider: P('_User'), client: P('_User'), serviceType: P('ServiceType'), user: P('_User'), taxi: P('_User'),
    } },
    { className: 'Message', clp: WRITE_ONLY, fields: { type: S, serviceRequestId: S, sender: P('_User'), message: S } },
    { className: 'Problem', clp: WRITE_ONLY, fields: { description: S, user: P('_User'), data: O } },
    { className: 'TaxiLead', clp: { ...WRITE_ONLY, create: ANYONE }, fields: {
        company: S, email: S, firstname: S, lastname: S, medium: S, phone: S, prefix: S, region: S,
    } },
    { className: 'TaxiCode', clp: { ...OPEN, create: {}, delete: {} }, fields: { code: S, activated: B } },
    { className: 'UserTaxi', clp: OPEN, fields: { carcolor: S, carmodel: S, carseats: N, cartype: S, licenseplate: S, owner_id: S } },
    { className: 'Rides', clp: OPEN, fields: { client: P('_User'), taxi: P('_User'), paymentType: S, promocode: P('PromoCode') } },
];

async function ensureSchema({ className, fields, clp }) {
    const schema = new Parse.Schema(className);
    const existing = await schema.get().catch(() => null);
    const known = existing ? existing.fields : {};
    for (const [name, type] of Object.entries(fields)) {
        if (known[name]) {
            continue;
        }
        if (typeof type === 'object') {
            schema.addPointer(name, type.targetClass);
        } else {
            schema.addField(name, type);
        }
    }
    if (clp) {
        schema.setCLP(clp);
    }
    await (existing ? schema.update() : schema.save());
}

// ---------------------------------------------------------------- data helpers

// The first object of the class matching `match`, else a new one with match + attrs.
async function ensure(className, match, attrs = {}, acl = null) {
    const query = new Parse.Query(className);
    for (const [key, value] of Object.entries(match)) {
        query.equalTo(key, value);
    }
    const found = await query.first(M);
    if (found) {
        return found;
    }
    const object = new Parse.Object(className);
    object.set(Object.assign({}, match, attrs));
    if (acl) {
        object.setACL(acl);
    }
    return object.save(null, M);
}

function publicReadACL(owner) {
    const acl = new Parse.ACL(owner);
    acl.setPublicReadAccess(true);
    return acl;
}

async function svgFile(name, svg) {
    const file = new Parse.File(name, { base64: Buffer.from(svg).toString('base64') }, 'image/svg+xml');
    return file.save(M);
}

const taxiIcon = color => `<svg xmlns="http://www.w3.org/2000/svg" width="48" height="48" viewBox="0 0 48 48">` +
    `<rect x="6" y="18" width="36" height="16" rx="4" fill="${color}"/><rect x="12" y="10" width="24" height="10" rx="3" fill="${color}"/>` +
    `<circle cx="14" cy="36" r="4" fill="#222"/><circle cx="34" cy="36" r="4" fill="#222"/></svg>`;
const taxiMarker = color => `<svg xmlns="http://www.w3.org/2000/svg" width="48" height="48" viewBox="0 0 48 48">` +
    `<rect x="16" y="6" width="16" height="36" rx="5" fill="${color}"/><rect x="18" y="12" width="12" height="7" fill="#333"/>` +
    `<rect x="18" y="30" width="12" height="5" fill="#333"/></svg>`;

// English texts for the KEY_* names the app asks the LocalizationManager for.
const STRINGS = {
    KEY_ARE_YOU_SURE: 'Are you sure?',
    KEY_BOOKINGS: 'My bookings',
    KEY_BOOKINGS_OVERVIEW_NONE_DESCRIPTION: 'You have no bookings yet.',
    KEY_BOOKING_ADD_CALENDAR: 'Add to calendar',
    KEY_BOOKING_DETAILS: 'Booking details',
    KEY_BOOKING_SUCCESSFUL: 'Booking confirmed',
    KEY_BOOKING_SUCCESSFUL_DESCRIPTION: 'Your ride has been booked. We will let you know when your driver is on the way.',
    KEY_BOOKING_TIME_GAP_DESCRIPTION: 'Please book at least {{HOURS}} hours in advance.',
    KEY_BOOKING_UNAVAILABLE_AT_LOCATION_DESCRIPTION: '{{SERVICETYPE}} is not available at this location.',
    KEY_BOOK_BUTTON: 'Book',
    KEY_CANCEL: 'Cancel',
    KEY_CANCELLATION_FEES_MAY_APPLY_DESCRIPTION: 'If you cancel now, a cancellation fee of {{AMOUNT}} applies.',
    KEY_CANCELLATION_UNABLE_TO_CANCEL: 'Your ride is under way and can no longer be cancelled.',
    KEY_CLIENT_CANCELLED: 'You cancelled this {{SERVICETYPEPROVIDER}} ride.',
    KEY_CURRENTLOCATION: 'Current location',
    KEY_DATE_MINUTE_ABV: 'min',
    KEY_DATE_PICK_CTA: 'Pick a date',
    KEY_DRALETOR: 'Taxi',
    KEY_DROPOFFLOCATION_CTA: 'Where to?',
    KEY_ERROR_BOOKING: 'Booking failed',
    KEY_ERROR_BOOKING_DESCRIPTION: 'We could not make your booking. Please try again.',
    KEY_ERROR_EMAIL_INVALID: 'Please enter a valid e-mail address.',
    KEY_ERROR_EMAIL_IN_USE: 'This e-mail address is already in use.',
    KEY_ERROR_EMPTY_FIELD: 'This field is required.',
    KEY_ERROR_GENERIC: 'Something went wrong. Please try again.',
    KEY_ERROR_LOCATION_DISABLED: 'Location services are turned off.',
    KEY_ERROR_LOGIN_CREDENTIALS: 'Wrong e-mail address or password.',
    KEY_ERROR_MISSING_LASTNAME: 'Please enter your last name.',
    KEY_ERROR_MISSING_NAME: 'Please enter your first name.',
    KEY_ERROR_NO_CONNECTION: 'No internet connection.',
    KEY_ERROR_PASSWORD_LENGTH: 'Your password needs at least 6 characters.',
    KEY_ERROR_PASSWORD_MISMATCH: 'The passwords do not match.',
    KEY_ERROR_PAYMENTOPTION_INVALID_SERVICETYPE: 'This payment option cannot be used for this service.',
    KEY_ERROR_PAYMENTOPTION_INVALID_SERVICETYPE_CTA: 'Choose another payment option',
    KEY_ERROR_PAYMENTOPTION_NONE_SELECTED_CTA: 'Choose a payment option',
    KEY_ERROR_PHONENUMBER_VERIFICATIONCODE_EMPTY: 'Please enter the code we sent you.',
    KEY_ERROR_PHONENUMBER_VERIFICATIONCODE_INVALID: 'This code is not correct.',
    KEY_ERROR_PROMOCODE_INVALID: 'This promo code is not valid.',
    KEY_ESTIMATE: 'Estimate',
    KEY_ESTIMATE_CALCULATION_BUTTON: 'Estimate the price',
    KEY_ESTIMATE_FIXED_PRICE: 'Fixed price',
    KEY_FAVORITE_ADDED_DESCRIPTION: '{{DRIVER}} was added to your favourites.',
    KEY_FAVORITE_ADDED_TITLE: 'Favourite added',
    KEY_FAVORITE_DELETED_DESCRIPTION: '{{DRIVER}} was removed from your favourites.',
    KEY_FAVORITE_DELETED_TITLE: 'Favourite removed',
    KEY_FEEDBACK: 'Feedback',
    KEY_FINISHED_TITLE: 'Thank you for riding with us!',
    KEY_FIX: 'Fix',
    KEY_FREE: 'Free',
    KEY_HISTORY: 'Ride history',
    KEY_IMAGEPICKER_CHOOSE_IMAGE: 'Choose a picture',
    KEY_IMAGEPICKER_DELETE: 'Delete picture',
    KEY_IMAGEPICKER_DESCRIPTION: 'Where should the picture come from?',
    KEY_IMAGEPICKER_FROM_LIBRARY: 'From the library',
    KEY_IMAGEPICKER_TAKE_PICTURE: 'Take a picture',
    KEY_LOGIN_BUTTON: 'Log in',
    KEY_NEXT: 'Next',
    KEY_NO: 'No',
    KEY_NOTIFICATION_CLIENT_CANCEL_REQUEST: 'Cancel the ride',
    KEY_NOTIFICATION_PROVIDER_UNDERWAY_TO_PICKUP: 'Your {{SERVICETYPEPROVIDER}} is on the way',
    KEY_NOTIFICATION_PROVIDER_UNDERWAY_TO_PICKUP_DESCRIPTION: 'Your {{SERVICETYPEPROVIDER}} is coming to pick you up.',
    KEY_NOTIFICATION_SERVICETYPE_DEFAULT_ARRIVED_AT_PICKUP: 'Your driver has arrived and is waiting for you.',
    KEY_OK: 'OK',
    OK: 'OK',
    KEY_ONDEMAND_SEARCHSTATUS_SEARCHING: 'Looking for a {{SERVICETYPEPROVIDER}} near you...',
    KEY_ONDEMAND_SEARCHSTATUS_UNAVAILABLE: 'There is no driver available right now.',
    KEY_ONDEMAND_SEARCHSTATUS_UNRESPONSIVE: 'No driver answered your request.',
    KEY_ONDEMAND_SEARCH_BUTTON: 'Order now',
    KEY_PASSWORD_FORGOTTEN: 'Forgot your password?',
    KEY_PASSWORD_FORGOTTEN_MAIL_SENT_DESCRIPTION: 'We sent you an e-mail to reset your password.',
    KEY_PAST_RIDES_OVERVIEW_DESCRIPTION: 'Your past rides',
    KEY_PAYMENTOPTIONS: 'Payment options',
    KEY_PAYMENTOPTION_CASH: 'Cash',
    KEY_PAYMENTOPTION_CASH_DESCRIPTION: 'Pay the driver in cash',
    KEY_PHONENUMBER_VERIFICATION: 'Verify your phone number',
    KEY_PICKUPLOCATION_CTA: 'Where should we pick you up?',
    KEY_PROFILE: 'Profile',
    KEY_PROMOCODE: 'Promo code',
    KEY_PROMOCODE_DISCOUNT_ABSOLUTE_DESCRIPTION: 'This code gives you {{AMOUNT}} off.',
    KEY_PROMOCODE_DISCOUNT_PERCENTAGE_DESCRIPTION: 'This code gives you {{AMOUNT}}% off.',
    KEY_PROVIDER_CANCELLED: 'Your {{SERVICETYPEPROVIDER}} cancelled',
    KEY_PROVIDER_CANCELLED_DESCRIPTION: 'Sorry, your {{SERVICETYPEPROVIDER}} had to cancel the ride. Please order again.',
    KEY_RATE_PROVIDER: 'How was your {{SERVICETYPEPROVIDER}}?',
    KEY_REGISTER: 'Register',
    KEY_REGISTER_BUTTON: 'Register',
    KEY_RETRY: 'Retry',
    KEY_SERVICETYPE_PROPERTIES_MINIMUM_FEE_ABV: 'Minimum fare',
    KEY_SERVICETYPE_PROPERTIES_SEATS: 'Seats',
    KEY_SERVICETYPE_PROPERTIES_LUGGAGE: 'Suitcases',
    KEY_SERVICETYPE_TAXI: 'taxi',
    KEY_SERVICETYPE_VAN: 'van',
    KEY_SERVICE_PRICING_FREE_CANCELLATION_DESCRIPTION: 'Free cancellation until {{TIME}} minutes before pickup.',
    KEY_SERVICE_PRICING_ONDEMAND: 'Order now',
    KEY_SERVICE_PRICING_PREBOOK: 'Book in advance',
    KEY_SERVICE_TYPE_MINIMUM_TARIF_FREE: 'No minimum fare',
    KEY_TERMS_AND_CONDITIONS: 'terms and conditions',
    KEY_TERMS_AND_CONDITIONS_CTA: 'I accept the {{KEY_TERMS_AND_CONDITIONS}}',
    KEY_TIME_PICK_CTA: 'Pick a time',
    KEY_TRACK_TO_DROPOFF: 'On the way to your destination',
    KEY_TRACK_TO_PICKUP: 'Your driver is on the way',
    KEY_YES: 'Yes',
    KEY_COUNTRY_BE: 'Belgium',
    KEY_COUNTRY_NL: 'Netherlands',
    KEY_COUNTRY_FR: 'France',
    KEY_COUNTRY_LU: 'Luxembourg',
    KEY_COUNTRY_DE: 'Germany',
};

// ---------------------------------------------------------------- seed

async function seedStrings() {
    const existing = new Set((await new Parse.Query('LocalizedString').equalTo('language', 'en').limit(10000).find(M))
        .map(s => s.get('key')));
    const missing = Object.entries(STRINGS).filter(([key]) => !existing.has(key)).map(([key, value]) => {
        const s = new Parse.Object('LocalizedString');
        s.set({ key, value, language: 'en' });
        return s;
    });
    if (missing.length) {
        await Parse.Object.saveAll(missing, M);
    }
}

async function seedServiceType(code, attrs, color) {
    const found = await new Parse.Query('ServiceType').equalTo('code', code).first(M);
    if (found) {
        return found;
    }
    const icon = await svgFile(`${code.toLowerCase()}-icon.svg`, taxiIcon(color));
    const marker = await svgFile(`${code.toLowerCase()}-marker.svg`, taxiMarker(color));
    return ensure('ServiceType', { code }, Object.assign({ icon, marker }, attrs));
}

async function seedUser(username, password, attrs, publicRead, extra) {
    let user = await new Parse.Query(Parse.User).equalTo('username', username).first(M);
    if (!user) {
        user = new Parse.User();
        user.set(Object.assign({ username, password, email: username }, attrs));
        await user.save(null, M);
        user.setACL(publicRead ? publicReadACL(user) : new Parse.ACL(user));
        if (extra) {
            await extra(user);
        }
        await user.save(null, M);
    }
    return user;
}

async function seed() {
    for (const def of CLASSES) {
        await ensureSchema(def);
    }
    await seedStrings();

    for (const [key, value] of [['pickuptime', '12'], ['taxiradius', '10'], ['numberoftaxis', '5'], ['taxi_idle_minutes', '5']]) {
        await ensure('Options', { key }, { value });
    }

    const countries = {};
    for (const [iso, prefix] of [['BE', '+32'], ['NL', '+31'], ['FR', '+33'], ['LU', '+352'], ['DE', '+49']]) {
        countries[iso] = await ensure('Country', { ISOCountry: iso },
            { ISOCurrency: 'EUR', currencySymbol: '€', phonePrefix: prefix, friendlyName: 'KEY_COUNTRY_' + iso });
    }

    const taxi = await seedServiceType('TAXI', {
        description: 'A regular taxi for up to 4 people', shortName: 'Taxi', friendlyName: 'KEY_SERVICETYPE_TAXI',
        rotateMarker: true, canFavorite: true, sortOrderPriority: 1,
        properties: { KEY_SERVICETYPE_PROPERTIES_SEATS: '4', KEY_SERVICETYPE_PROPERTIES_LUGGAGE: '2' },
    }, '#f5c518');
    const van = await seedServiceType('VAN', {
        description: 'A van for up to 8 people', shortName: 'Van', friendlyName: 'KEY_SERVICETYPE_VAN',
        rotateMarker: true, canFavorite: true, sortOrderPriority: 2,
        properties: { KEY_SERVICETYPE_PROPERTIES_SEATS: '8', KEY_SERVICETYPE_PROPERTIES_LUGGAGE: '6' },
    }, '#3a7bd5');

    const be = countries.BE;
    const pricing = (description, attrs) => ensure('ServicePricing', { description }, Object.assign({ country: be }, attrs));
    const onDemandTiers = { client: [{ type: 'ABSOLUTE', minutes: '0', feeModifier: '500' }], server: [] };
    const preBookTiers = {
        client: [{ type: 'ABSOLUTE', minutes: '-120', feeModifier: '500' }, { type: 'PERCENTAGE', minutes: '-30', feeModifier: '50' }],
        server: [{ type: 'ABSOLUTE', minutes: '-120', feeModifier: '1000' }],
    };
    await pricing('Belgian taxi tariff', { national: true, serviceType: taxi, lowDefaultCharge: 240, lowMinuteFee: 30, lowKilometerFee: 180, minimumCharge: 800 });
    await pricing('Belgian van tariff', { national: true, serviceType: van, lowDefaultCharge: 400, lowMinuteFee: 40, lowKilometerFee: 250, minimumCharge: 1200 });
    const taxiOnDemand = await pricing('Brussels taxi on demand', {
        serviceType: taxi, lowDefaultCharge: 250, lowMinuteFee: 30, lowKilometerFee: 150, minimumCharge: 800,
        cancellationFeeAbsolute: 500, cancellationCutoffHoursBeforeServiceStarts: 0, tieredCancellationFee: onDemandTiers,
    });
    const taxiPreBook = await pricing('Brussels taxi prebooked', {
        serviceType: taxi, lowDefaultCharge: 500, lowMinuteFee: 30, lowKilometerFee: 150, minimumCharge: 1000,
        cancellationFeeAbsolute: 500, cancellationCutoffHoursBeforeServiceStarts: 2, tieredCancellationFee: preBookTiers,
    });
    const vanOnDemand = await pricing('Brussels van on demand', {
        serviceType: van, lowDefaultCharge: 400, lowMinuteFee: 40, lowKilometerFee: 220, minimumCharge: 1200,
        cancellationFeeAbsolute: 800, cancellationCutoffHoursBeforeServiceStarts: 0, tieredCancellationFee: onDemandTiers,
    });
    const vanPreBook = await pricing('Brussels van prebooked', {
        serviceType: van, lowDefaultCharge: 700, lowMinuteFee: 40, lowKilometerFee: 220, minimumCharge: 1500,
        cancellationFeeAbsolute: 800, cancellationCutoffHoursBeforeServiceStarts: 2, tieredCancellationFee: preBookTiers,
    });
    const airportFixed = await pricing('Brussels centre to the airport', { serviceType: taxi, fixedFee: 4500 });

    const place = (description, lat, lng, radiusInMeters) =>
        ensure('Location', { description }, { coordinates: new Parse.GeoPoint(lat, lng), radiusInMeters });
    const brussels = await place('Brussels service area', 50.85, 4.35, 25000);
    const centre = await place('Brussels centre', 50.8467, 4.3525, 5000);
    const airport = await place('Brussels Airport', 50.9010, 4.4844, 2000);

    const area = (description, serviceType, onDemand, preBook, canPayCash) => ensure('ServiceLocation', { description }, {
        location: brussels, serviceType, canOnDemand: true, canPreBook: true, canPayCash, canEnterMeterPrice: false,
        pickupTimeoutInSeconds: 120, active: true, debug: false, servicePricingOnDemand: onDemand, servicePricingPreBook: preBook,
    });
    await area('Brussels taxi', taxi, taxiOnDemand, taxiPreBook, true);
    await area('Brussels van', van, vanOnDemand, vanPreBook, false);

    await ensure('PromoLocation', { description: 'Fixed price to Brussels Airport' },
        { fromLocation: centre, toLocation: airport, serviceTypes: ['TAXI'], pricing: airportFixed });

    const templates = [
        ['DRIVER', 'The driver was late.'], ['DRIVER', 'The driver was rude.'], ['DRIVER', 'The car was not clean.'],
        ['APP', 'The price shown was wrong.'], ['APP', 'The app showed the wrong pickup address.'],
    ];
    for (let i = 0; i < templates.length; i++) {
        await ensure('MessageTemplate', { subject: templates[i][0], message: templates[i][1] },
            { type: 'COMPLAINT', active: true, sortOrderPriority: i + 1 });
    }

    await ensure('PromoCode', { code: 'WELCOME10' }, {
        active: true, discount_percentage: 10, serviceTypes: ['TAXI', 'VAN'], area: new Parse.GeoPoint(50.85, 4.35),
        radiusInKilometers: 30, timesUsed: 0,
    });
    await ensure('PromoCode', { code: 'COMPANY' }, {
        active: true, discount_amount: 500, serviceTypes: ['TAXI'], suffixRequired: true, suffixes: ['ACME'], timesUsed: 0,
    });

    const cash = await new Parse.Query('UserPaymentOption').get(CASH_OPTION_ID, M).catch(() => null);
    if (!cash) {
        // The app knows the cash option by this fixed objectId (the server allows custom ids).
        await Parse.CoreManager.getRESTController().request('POST', 'classes/UserPaymentOption', {
            objectId: CASH_OPTION_ID, brand: 'CASH', identifier: 'CASH', userString: 'Cash', blocked: false,
            ACL: { '*': { read: true } },
        }, M);
    }

    const code = await ensure('TaxiCode', { code: 'TAXI-0001' }, { activated: true });
    await ensure('TaxiCode', { code: 'TAXI-0002' }, { activated: false });

    const driver = await seedUser('driver@draletor.test', 'driver-pass', {
        firstname: 'Dirk', lastname: 'Janssens', prefix: '+32', phone: '470000001', acceptedTerms: true,
        phoneConfirmed: true, taxi: true, available: true, providerType: ['TAXI', 'VAN'],
        coordinates: new Parse.GeoPoint(50.8467, 4.3525), taxicode: code,
    }, true, async user => {
        const car = await ensure('UserTaxi', { licenseplate: '1-TXI-001' },
            { carcolor: 'Black', carmodel: 'Prius', carseats: 4, cartype: 'Toyota', owner_id: user.id }, publicReadACL(user));
        user.set('taxidata', car);
    });
    const client = await seedUser('client@draletor.test', 'client-pass', {
        firstname: 'Claire', lastname: 'Peeters', prefix: '+32', phone: '470000002', acceptedTerms: true,
        phoneConfirmed: true, taxi: false,
    }, false);
    const rated = await new Parse.Query('Rating').equalTo('rated', driver).first(M);
    if (!rated) {
        await ensure('Rating', { rater: client, rated: driver }, { rating: '5' });
    }
}

module.exports = { seed, CLASSES };

if (require.main === module) {
    const Parse = require('parse/node');
    Parse.initialize(config.appId, undefined, config.masterKey);
    Parse.serverURL = `http://${config.host}:${config.httpPort}/parse`;
    global.Parse = Parse;
    seed().then(() => {
        console.log('seed: done');
    }, e => {
        console.error('seed failed:', e);
        process.exitCode = 1;
    });
}
