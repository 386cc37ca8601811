#!/usr/bin/env python3
"""Stand-in for the ANEP inventory server (db_manager.php and its VERSIONS folder).

The real server can't be had, so this small replacement answers the app's requests from its own
data: users, units with their assets, offices and period, assignments and versions, seeded from
data.json beside it and changed by the requests (in memory only). Requests and answers follow
what the app's code reads; see README.md.

    python3 stubs/server.py [--port PORT]      (PORT 0 takes a free port)

It prints "listening on http://127.0.0.1:PORT" once it is ready.
"""
import argparse
import json
import os
import secrets
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATE_FORMAT = "%Y-%m-%d %H:%M"  # the app's "yyyy-MM-dd HH:mm"
ENDPOINT = "/anepinv/db_manager.php"
VERSIONS = "/anepinv/VERSIONS/"


class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.lock = threading.Lock()
        self.units = {int(k): v for k, v in data["units"].items()}
        self.users = {u["ID"]: u for u in data["users"]}
        self.assigns = data["assigns"]
        self.versions = data["versions"]

    def user_by_name(self, name):
        return next((u for u in self.users.values() if u["USER_NAME"] == name), None)

    def period_open(self, unit):
        period = unit["PERIOD"]
        now = datetime.now()
        return (datetime.strptime(period["DATE_BEGIN"], DATE_FORMAT) <= now
                <= datetime.strptime(period["DATE_END"], DATE_FORMAT))

    # Each handler takes the request's fields and returns (HTTP code, answer).
    def get_all_data(self, req):
        unit = self.units.get(int(req["UNIT"]))
        if unit is None:
            return 200, {"STATE": "FAILED"}
        return 200, {"STATE": "SUCCESS", "ASSETS": unit["ASSETS"], "LOCATIONS": unit["LOCATIONS"]}

    def send_assign(self, req):
        user = self.users.get(int(req["USER"]))
        unit = self.units.get(user["UNIT"]) if user else None
        code, location, period = req["CODE"], int(req["LOCATION"]), int(req["PERIOD"])
        if (unit is None or period != unit["PERIOD"]["ID"]
                or not any(a["CODE"] == code for a in unit["ASSETS"])
                or not any(o["ID"] == location for o in unit["LOCATIONS"])):
            return 400, {"STATE": "FAILED"}
        now = datetime.now().strftime(DATE_FORMAT)
        self.assigns[:] = [a for a in self.assigns if not (a["CODE"] == code and a["PERIOD"] == period)]
        self.assigns.append({"CODE": code, "LOCATION": location, "PERSON": int(req["PERSON"]),
                             "PERIOD": period, "USER_ID": user["ID"], "DATE_ASSIGNED": now})
        # The app keeps TIME from its 17th character on: the time follows a 16-character label.
        return 200, {"STATE": "SUCCESS", "TIME": "Heure serveur : " + now}

    def fetch_login(self, req):
        user = self.user_by_name(req["USER_NAME"])
        if user is None:
            return 200, {"STATE": "FAILED", "CODE": -1}
        if user["PASSWORD"] != req["PASSWORD"]:
            return 200, {"STATE": "FAILED", "CODE": 0}
        if user["KEY"] is None:
            return 200, {"STATE": "FAILED", "CODE": -2}
        if user["KEY"] != req["AUTHENTICATION_KEY"]:
            return 200, {"STATE": "FAILED", "CODE": -4}
        unit = self.units[user["UNIT"]]
        if not self.period_open(unit):
            return 200, {"STATE": "FAILED", "CODE": -3}
        return 200, {"STATE": "SUCCESS", "ID": user["ID"], "UNIT": user["UNIT"], "PERIOD": unit["PERIOD"]}

    def check_login(self, req):
        user = self.users.get(int(req["ID"]))
        if user is None:
            return 200, {"STATE": "FAILED", "CODE": -1}
        if user["KEY"] is None:
            return 200, {"STATE": "FAILED", "CODE": -4}
        unit = self.units[user["UNIT"]]
        if not self.period_open(unit):
            return 200, {"STATE": "FAILED", "CODE": -5}
        return 200, {"STATE": "SUCCESS", "UNIT": user["UNIT"], "USER_ID": user["ID"], "PERIOD": unit["PERIOD"]}

    def get_all_assigns(self, req):
        user = self.users.get(int(req["USER"]))
        if user is None:
            return 401, {"STATE": "FAILED"}
        unit = self.units[user["UNIT"]]
        codes = {a["CODE"] for a in unit["ASSETS"]}
        assigns = [dict(a, USER_NAME=self.users[a["USER_ID"]]["USER_NAME"]) for a in self.assigns
                   if a["PERIOD"] == unit["PERIOD"]["ID"] and a["CODE"] in codes]
        return 200, {"STATE": "SUCCESS", "PERIOD": unit["PERIOD"], "ASSIGNS": assigns}

    def check_update(self, req):
        newer = [v for v in self.versions if v["ID"] > int(req["VERSION"])]
        if not newer:
            return 200, {"STATE": "FAILED"}
        newest = max(newer, key=lambda v: v["ID"])
        return 200, {"STATE": "SUCCESS", "UPDATE": {k: newest[k] for k in ("ID", "APK_VERSION", "DATE_RELEASED")}}

    def request_key(self, req):
        user = self.user_by_name(req["USER_NAME"])
        if user is None:
            return 200, {"STATE": "ERROR"}
        if user["KEY"] is not None:
            return 200, {"STATE": "FAILED"}
        user["KEY"] = secrets.token_hex(4).upper()
        return 200, {"STATE": "SUCCESS", "KEY": user["KEY"]}

    HANDLERS = {"0": get_all_data, "1": send_assign, "2": fetch_login, "3": check_login,
                "4": get_all_assigns, "100": check_update, "101": request_key}

    def answer(self, req):
        handler = self.HANDLERS.get(str(req.get("REQUEST_CODE")))
        if handler is None:
            return 400, {"STATE": "ERROR"}
        try:
            with self.lock:
                return handler(self, req)
        except (KeyError, ValueError, TypeError):
            return 200, {"STATE": "ERROR"}


class Handler(BaseHTTPRequestHandler):
    store = None

    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != ENDPOINT:
            return self.reply(404, b"", "text/plain")
        try:
            req = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            req = {}
        code, answer = self.store.answer(req)
        self.reply(code, json.dumps(answer).encode("utf-8"), "application/json")

    def do_GET(self):
        name = self.path[len(VERSIONS):] if self.path.startswith(VERSIONS) else ""
        path = os.path.join(HERE, "VERSIONS", name)
        if not name or "/" in name or not os.path.isfile(path):
            return self.reply(404, b"", "text/plain")
        with open(path, "rb") as f:
            self.reply(200, f.read(), "application/vnd.android.package-archive")

    def log_message(self, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
