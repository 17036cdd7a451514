// Stand-in server settings: the addresses and keys of the servers that replace the app's real
// backends (Parse, Firebase, Twilio, Stripe, Google web APIs, version and terms pages) on this
// machine. They must match src/main/res/values/settings.xml.
'use strict';

module.exports = {
    host: '127.0.0.1',
    httpPort: 1337,
    httpsPort: 1443,
    firebasePort: 5000,

    appId: 'draletor-app',
    clientKey: 'draletor-client-key',
    masterKey: process.env.PARSE_MASTER_KEY || 'draletor-master-key',
    databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://draletor:draletor@127.0.0.1:5432/draletor',

    // Signs the Firebase custom tokens; a client that authenticates with it is admin.
    firebaseSecret: process.env.FIREBASE_SECRET || 'draletor-firebase-secret',
    // AES_KEY of the app (setting_aes_key).
    aesKey: 'draletor-aes-key-0123456789',

    twilioAccountId: 'ACdraletor',
    twilioToken: 'draletor-twilio-token',

    stripePublishableKey: 'pk_test_draletor',

    // City speed used for every computed route (km/h).
    citySpeedKmh: 30,
};
