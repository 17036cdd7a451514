#!/bin/bash
# Stand-in database setup for stubs/server: starts the local PostgreSQL 15 cluster and creates the
# role, the database and the PostGIS extension that parse-server (the app's Parse backend) uses.
# Idempotent; run as root (CI runs it before `node stubs/server/index.js`). With --reset it first
# drops the database, so the servers start from their seed alone.
set -euo pipefail

# As config.js's databaseURI.
DB_USER=draletor
DB_PASS=draletor
DB_NAME=draletor

if ! pg_lsclusters -h | grep -q '^15 *main .*online'; then
    pg_ctlcluster 15 main start
fi

for i in $(seq 1 30); do
    if su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1; then break; fi
    sleep 1
done

psql_pg() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }

if [ "$(psql_pg "-c \"select 1 from pg_roles where rolname = '$DB_USER'\"")" != "1" ]; then
    psql_pg "-c \"create role $DB_USER login password '$DB_PASS'\""
fi
if [ "${1:-}" = "--reset" ]; then
    psql_pg "-c \"drop database if exists $DB_NAME\""
fi
if [ "$(psql_pg "-c \"select 1 from pg_database where datname = '$DB_NAME'\"")" != "1" ]; then
    psql_pg "-c \"create database $DB_NAME owner $DB_USER\""
fi
psql_pg "-d $DB_NAME -c \"create extension if not exists postgis\""
echo "database $DB_NAME ready on 127.0.0.1:5432 (user $DB_USER)"
