// Stand-in servers for the app, started by one command (`node stubs/server/index.js`): parse-server
// (replacing the app's Parse backend) at /parse on PostgreSQL, the small web endpoints of web.js on
// the same express app over http 127.0.0.1:1337 and https 127.0.0.1:1443 (self-signed, tls/), and
// firebase-server (replacing the Firebase realtime database) on 127.0.0.1:5000. GET /ready answers
// 200 once everything is up and seeded.
'use strict';

const fs = require('fs');
const http = require('http');
const https = require('https');
const path = require('path');

// parse-server's files adapter keeps files under ./files: keep them beside this file.
process.chdir(__dirname);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FirebaseServer = require('firebase-server');
const config = require('./config');

let ready = false;

async function main() {
    const parseServer = new ParseServer({
        databaseURI: config.databaseURI,
        appId: config.appId,
        clientKey: config.clientKey,
        masterKey: config.masterKey,
        serverURL: `http://${config.host}:${config.httpPort}/parse`,
        publicServerURL: `http://${config.host}:${config.httpPort}/parse`,
        appName: 'draletor',
        emailAdapter: require('./web').mailAdapter,
        cloud: path.join(__dirname, 'cloud', 'main.js'),
        filesAdapter: new FSFilesAdapter(),
        fileUpload: { enableForAuthenticatedUser: true, enableForAnonymousUser: false, enableForPublic: false },
        allowClientClassCreation: false,
        allowCustomObjectId: true,
        logsFolder: path.join(__dirname, 'logs'),
        logLevel: process.env.PARSE_LOG_LEVEL || 'error',
    });
    await parseServer.start();

    const app = express();
    app.disable('x-powered-by');
    app.use('/parse', parseServer.app);
    app.use(require('./web').router);
    app.get('/ready', (req, res) => res.status(ready ? 200 : 503).json({ ready }));

    const listen = server => new Promise((resolve, reject) => {
        server.once('error', reject);
        server.listen(server.port, config.host, resolve);
    });
    const httpServer = http.createServer(app);
    httpServer.port = config.httpPort;
    const httpsServer = https.createServer({
        key: fs.readFileSync(path.join(__dirname, 'tls', 'key.pem')),
        cert: fs.readFileSync(path.join(__dirname, 'tls', 'cert.pem')),
    }, app);
    httpsServer.port = config.httpsPort;
    await listen(httpServer);
    await listen(httpsServer);

    // The handshake names this host:port, where the Java client reconnects.
    const firebase = new FirebaseServer({ port: config.firebasePort, address: config.host },
        `${config.host}:${config.firebasePort}`);
    firebase.setAuthSecret(config.firebaseSecret);

    await require('./seed').seed();
    ready = true;
    console.log(`stubs/server ready: http ${config.host}:${config.httpPort} (Parse at /parse), ` +
        `https ${config.host}:${config.httpsPort}, firebase ws ${config.host}:${config.firebasePort}`);

    const stop = () => {
        console.log('stubs/server stopping');
        httpServer.close();
        httpsServer.close();
        firebase.close().catch(() => {});
        parseServer.handleShutdown().catch(() => {}).finally(() => process.exit(0));
        setTimeout(() => process.exit(0), 3000).unref();
    };
    process.on('SIGTERM', stop);
    process.on('SIGINT', stop);
}

main().catch(e => {
    console.error('stubs/server failed to start:', e);
    process.exit(1);
});
