# Stand-in for the API server: GET /programs/<token>/branding answers from branding.json.
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer

PROGRAMS = json.load(open(sys.path[0] + "/branding.json"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        token = self.path.removeprefix("/programs/").removesuffix("/branding")
        self.send_response(200 if token in PROGRAMS else 404)
        self.end_headers()
        self.wfile.write(json.dumps(PROGRAMS.get(token, {"message": "Unknown program"})).encode())


HTTPServer(("localhost", int(sys.argv[1])), Handler).serve_forever()
