#!/usr/bin/env bash
# Installs PostgreSQL where it is missing, starts its cluster, and makes role and database nova
# (password nova) where missing. Safe to run again.
set -euo pipefail
if ! command -v pg_ctlcluster >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$version main " || pg_createcluster "$version" main
pg_ctlcluster "$version" main status >/dev/null || pg_ctlcluster "$version" main start
as_postgres() { runuser -u postgres -- "$@"; }
as_postgres psql -tAc "SELECT 1 FROM pg_roles WHERE rolname = 'nova'" | grep -q 1 ||
    as_postgres psql -c "CREATE ROLE nova LOGIN PASSWORD 'nova'"
as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname = 'nova'" | grep -q 1 ||
    as_postgres createdb -O nova nova
