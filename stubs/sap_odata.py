#!/usr/bin/env python3
"""Stand-in for the SAP OData service of recurring orders, which can't be had here.

Python 3 standard library only; it keeps its state in memory and serves only what the back end
calls. Start it before the back end: python3 stubs/sap_odata.py [port]   (port 8089 by default)
"""
import json
import re
import secrets
import sys
import urllib.parse
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SERVICES = "/sap/RecurringOrderCollection"
tokens = set()      # CSRF tokens handed out
services = {}       # recurring-order service ObjectID -> BuyerID
orders = {}         # recurring order ObjectID -> its record and the service's ObjectID


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body, headers=()):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        if url.path == "/sap/SalesOrderCollection" and self.headers.get("x-csrf-token", "").lower() == "fetch":
            token = secrets.token_hex(16)
            tokens.add(token)
            return self.answer(200, {"d": {"results": []}}, [("x-csrf-token", token)])
        buyer = re.fullmatch(r"BuyerID eq '(.*)'", urllib.parse.parse_qs(url.query).get("$filter", [""])[0])
        if url.path == SERVICES and buyer:
            results = [{"ObjectID": key, "BuyerID": value} for key, value in services.items() if value == buyer[1]]
            return self.answer(200, {"d": {"results": results}})
        self.answer(404, {"error": "not found"})

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        if self.headers.get("x-csrf-token") not in tokens:
            return self.answer(403, {"error": "CSRF token validation failed"})
        path = urllib.parse.unquote(urllib.parse.urlsplit(self.path).path)
        object_id = uuid.uuid4().hex.upper()
        if path == SERVICES:
            services[object_id] = body.get("BuyerID")
            link = f"RecurringOrderCollection('{object_id}')"
            return self.answer(201, {"entry": {
                "id": f"http://{self.headers.get('Host')}{SERVICES}('{object_id}')",
                "title": {"-type": "text", "#text": link},
                "updated": datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ"),
                "link": [{"-href": link, "-rel": "edit", "-title": "RecurringOrder"}],
                "content": {"-type": "application/xml",
                            "m:properties": {"d:ObjectID": object_id, "d:BuyerID": services[object_id]}}}})
        service = re.fullmatch(re.escape(SERVICES) + r"\('(.*)'\)/RecurringSalesOrder", path)
        if not service or service[1] not in services:
            return self.answer(404, {"error": "not found"})
        record = {"ObjectID": object_id, **{key: body.get(key) for key in ("SalesOrderID", "CreationDate", "ReCreationRate")}}
        orders[object_id] = {"service": service[1], **record}
        self.answer(201, {"d": record})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
