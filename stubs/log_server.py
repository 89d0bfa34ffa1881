#!/usr/bin/env python3
"""Stand-in for the stat log server, which can't be had here.

Usage: python3 stubs/log_server.py PORT [FORBIDDEN_ACTION ...]

Takes the uploader's POST {"service": ..., "params": {"logs": [line, ...], ...}}, prints each
log line on its own output line, and answers
{"status": {"code": 50000012}, "data": {"forbiddenActions": [FORBIDDEN_ACTION, ...]}}.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SUCCESS_CODE = 50000012


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            logs = json.loads(body)["params"]["logs"]
            for line in logs:
                print(line, flush=True)
            reply = {"status": {"code": SUCCESS_CODE}, "data": {"forbiddenActions": sys.argv[2:]}}
        except (ValueError, KeyError, TypeError) as e:
            reply = {"error": "bad request: %r" % e}
        data = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("log server listening on port %d" % server.server_address[1], file=sys.stderr, flush=True)
    server.serve_forever()
