#!/usr/bin/env python3
"""Stand-in for the app's account and relay server (the maker's server can't be had).

WebFactory talks JSON over HTTP to it; the app reads its address from the manifest meta-data
de.lantefen.anchorsentry.SERVER_URL. Python 3 standard library only.

  python3 stubs/server/server.py --port 8765 [--host 127.0.0.1] [--latest-version 1.0]
                                 [--range 1000] [--data users.json] [--verbose]

Users (id, login password, second/web password) live in memory and, with --data, in a JSON file.
Everything else (mirror sessions, web states, anchored boats) lives in memory only.

Account answers are the words the app checks: OK, EXIST, PWD (wrong password), FAIL (unknown
user; for unregister any refusal). Mirror, proximity and web answers are ComResultCode names:
ok, idinvalid, pwdinvalid, movetx, txTerminated, noTransmitter. A malformed request gets HTTP 400.

  GET  /version                       -> {result: OK, version}
  POST /user/register   {userid, pwd}                        -> OK | EXIST
  POST /user/login      {userid, pwd}                        -> OK | PWD | FAIL
  POST /user/changepwd  {userid, pwd, newpwd, pwdid 1|2}     -> OK | PWD | FAIL
                        (pwd is always the login password; pwdid 2 sets the second password)
  POST /user/unregister {userid, pwd}                        -> OK | FAIL
  POST /mirror/transmit {userid, pwd, deviceid}              -> ok {session, token}
                        starts a transmit session; one running for the account is replaced, and
                        its device gets movetx on its next send
  POST /mirror/send     {userid, session, token, state}      -> ok {seq} | movetx | txTerminated
  POST /mirror/stop     {userid, session, token, state?}     -> ok | movetx
                        the last state is kept for the receivers, who then get txTerminated
  POST /mirror/poll     {userid, pwd, session, seq}          -> ok {session, seq, state?}
                        | txTerminated {state?} | noTransmitter
                        session 0 (or another than the current one) gives the latest state;
                        otherwise the newest state after seq, its trk joined over all states
                        since seq
  POST /web/update      {userid, pwd, visibility 0|1|2, lat, lon, alat, alon, rad, txtime} -> ok
  GET  /web/boat?userid=..[&pwd2=..]  -> ok {boat} | hidden
                        visibility 2 always, 1 with the account's second password, 0 never
  POST /proxy/update    {userid, pwd, lat, lon, alat, alon, rad}  -> ok {boats}
                        registers the anchored boat, answers the other anchored boats within
                        --range metres that reported in the last 600 s
  POST /proxy/position  {userid, pwd, to, lat, lon, alat, alon, rad}  -> ok | gone
                        own position for boat `to`; gone when that boat is no longer anchored
  POST /anchor/raise    {userid, pwd}                        -> ok
                        the boat leaves the proximity list and its web state shows sta 0
"""

import argparse
import json
import math
import os
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

FRESH = 600          # seconds an anchored boat stays in the proximity list without a report
KEEP_STATES = 1000   # states kept per transmit session


class BadRequest(Exception):
    pass


def unix_string(t):
    """The app's unixString form: 2024-05-01T12:00:00.000Z"""
    return time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime(t)) + ".%03dZ" % int((t % 1) * 1000)


def distance(lat1, lon1, lat2, lon2):
    """Great-circle distance in metres."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371008.8 * math.asin(math.sqrt(a))


class Store:
    def __init__(self, data_file, latest_version, proxy_range):
        self.lock = threading.Lock()
        self.data_file = data_file
        self.latest_version = latest_version
        self.proxy_range = proxy_range
        self.users = {}    # userid -> {pwd, pwd2}
        self.mirror = {}   # userid -> {session, token, device, active, seq, states[(seq, state)]}
        self.web = {}      # userid -> {visibility, ...boat fields}
        self.proxy = {}    # userid -> {lat, lon, alat, alon, rad, time}
        if data_file and os.path.exists(data_file):
            with open(data_file) as f:
                self.users = json.load(f)

    def save(self):
        if self.data_file:
            tmp = self.data_file + ".tmp"
            with open(tmp, "w") as f:
                json.dump(self.users, f)
            os.replace(tmp, self.data_file)

    # account

    def register(self, b):
        userid, pwd = text(b, "userid"), text(b, "pwd")
        if not userid or not pwd:
            raise BadRequest("userid and pwd must not be empty")
        if userid in self.users:
            return {"result": "EXIST"}
        self.users[userid] = {"pwd": pwd, "pwd2": ""}
        self.save()
        return {"result": "OK"}

    def check(self, b):
        """OK, PWD or FAIL for userid/pwd."""
        user = self.users.get(text(b, "userid"))
        if user is None:
            return "FAIL"
        return "OK" if user["pwd"] == text(b, "pwd") else "PWD"

    def login(self, b):
        return {"result": self.check(b)}

    def changepwd(self, b):
        pwdid, newpwd = b.get("pwdid"), text(b, "newpwd")
        if pwdid not in (1, 2) or not newpwd:
            raise BadRequest("pwdid 1 or 2 and a newpwd are needed")
        result = self.check(b)
        if result == "OK":
            self.users[b["userid"]]["pwd" if pwdid == 1 else "pwd2"] = newpwd
            self.save()
        return {"result": result}

    def unregister(self, b):
        if self.check(b) != "OK":
            return {"result": "FAIL"}
        userid = b["userid"]
        for table in (self.users, self.mirror, self.web, self.proxy):
            table.pop(userid, None)
        self.save()
        return {"result": "OK"}

    def auth(self, b):
        """None when userid/pwd are accepted, else the answer to give."""
        result = self.check(b)
        if result == "FAIL":
            return {"result": "idinvalid"}
        if result == "PWD":
            return {"result": "pwdinvalid"}
        return None

    # mirror

    def transmit(self, b):
        refused = self.auth(b)
        if refused:
            return refused
        m = self.mirror.setdefault(b["userid"], {"session": 0, "seq": 0})
        m.update(session=m["session"] + 1, token=secrets.token_hex(16), device=text(b, "deviceid"),
                 active=True, states=[])
        return {"result": "ok", "session": m["session"], "token": m["token"]}

    def tx_session(self, b):
        """(mirror entry, None) for the current running session, else (None, answer)."""
        if text(b, "userid") not in self.users:
            return None, {"result": "idinvalid"}
        m = self.mirror.get(b["userid"])
        if m is None or b.get("session") != m["session"]:
            return None, {"result": "movetx"}
        if b.get("token") != m["token"]:
            return None, {"result": "pwdinvalid"}
        if not m["active"]:
            return None, {"result": "txTerminated"}
        return m, None

    def add_state(self, m, state):
        if not isinstance(state, dict):
            raise BadRequest("state must be an object")
        m["seq"] += 1
        m["states"].append((m["seq"], state))
        del m["states"][:-KEEP_STATES]

    def send(self, b):
        m, answer = self.tx_session(b)
        if m is None:
            return answer
        self.add_state(m, b.get("state"))
        return {"result": "ok", "seq": m["seq"]}

    def stop(self, b):
        m, answer = self.tx_session(b)
        if m is None:
            # stopping twice is no error
            return {"result": "ok"} if answer["result"] == "txTerminated" else answer
        if b.get("state") is not None:
            self.add_state(m, b["state"])
        m["active"] = False
        return {"result": "ok"}

    def poll(self, b):
        refused = self.auth(b)
        if refused:
            return refused
        m = self.mirror.get(b["userid"])
        if m is None or m["session"] == 0:
            return {"result": "noTransmitter"}
        if b.get("session") == m["session"]:
            seq = b.get("seq") if isinstance(b.get("seq"), int) else 0
            newer = [s for q, s in m["states"] if q > seq]
            state = None
            if newer:
                state = dict(newer[-1])
                state["trk"] = ";".join(s.get("trk", "") for s in newer if s.get("trk"))
            result = "ok" if m["active"] else "txTerminated"
            return {"result": result, "session": m["session"], "seq": m["seq"], "state": state}
        # Not following the current session yet: a new receiver, or the transmitter moved.
        if not m["active"]:
            return {"result": "noTransmitter"}
        state = m["states"][-1][1] if m["states"] else None
        return {"result": "ok", "session": m["session"], "seq": m["seq"], "state": state}

    # web

    def web_update(self, b):
        refused = self.auth(b)
        if refused:
            return refused
        if b.get("visibility") not in (0, 1, 2):
            raise BadRequest("visibility must be 0, 1 or 2")
        boat = position(b)
        boat.update(visibility=b["visibility"], sta=1, txtime=text(b, "txtime") or unix_string(time.time()))
        self.web[b["userid"]] = boat
        return {"result": "ok"}

    def web_boat(self, query):
        userid = query.get("userid", [""])[0]
        boat, user = self.web.get(userid), self.users.get(userid)
        if boat is None or user is None:
            return {"result": "hidden"}
        pwd2 = query.get("pwd2", [""])[0]
        if boat["visibility"] == 2 or (boat["visibility"] == 1 and user["pwd2"] and pwd2 == user["pwd2"]):
            shown = {k: v for k, v in boat.items() if k != "visibility"}
            shown["userid"] = userid
            return {"result": "ok", "boat": shown}
        return {"result": "hidden"}

    # proximity

    def fresh_proxy(self):
        now = time.time()
        for userid in [u for u, p in self.proxy.items() if now - p["time"] > FRESH]:
            del self.proxy[userid]
        return self.proxy

    def report_position(self, b):
        """Keeps the boat's reported position, and when, for the proximity list."""
        own = position(b)
        own["time"] = time.time()
        self.proxy[b["userid"]] = own
        return own

    def proxy_update(self, b):
        refused = self.auth(b)
        if refused:
            return refused
        own = self.report_position(b)
        boats = []
        for userid, p in self.fresh_proxy().items():
            if userid == b["userid"]:
                continue
            d = distance(own["lat"], own["lon"], p["lat"], p["lon"])
            if d <= self.proxy_range:
                boats.append({"userid": userid, "lat": p["lat"], "lon": p["lon"], "alat": p["alat"],
                              "alon": p["alon"], "rad": p["rad"], "distance": round(d, 1),
                              "time": unix_string(p["time"])})
        boats.sort(key=lambda x: x["distance"])
        return {"result": "ok", "boats": boats}

    def proxy_position(self, b):
        refused = self.auth(b)
        if refused:
            return refused
        self.report_position(b)
        return {"result": "ok" if text(b, "to") in self.fresh_proxy() else "gone"}

    def raise_anchor(self, b):
        refused = self.auth(b)
        if refused:
            return refused
        self.proxy.pop(b["userid"], None)
        if b["userid"] in self.web:
            self.web[b["userid"]]["sta"] = 0
        return {"result": "ok"}


def text(b, key):
    value = b.get(key, "")
    if not isinstance(value, str):
        raise BadRequest(key + " must be a string")
    return value


def position(b):
    try:
        boat = {k: float(b[k]) for k in ("lat", "lon", "alat", "alon", "rad")}
    except (KeyError, TypeError, ValueError):
        raise BadRequest("lat, lon, alat, alon and rad must be numbers")
    if not (-90 <= boat["lat"] <= 90 and -180 <= boat["lon"] <= 180):
        raise BadRequest("position out of range")
    return boat


POST_ROUTES = {
    "/user/register": Store.register,
    "/user/login": Store.login,
    "/user/changepwd": Store.changepwd,
    "/user/unregister": Store.unregister,
    "/mirror/transmit": Store.transmit,
    "/mirror/send": Store.send,
    "/mirror/stop": Store.stop,
    "/mirror/poll": Store.poll,
    "/web/update": Store.web_update,
    "/proxy/update": Store.proxy_update,
    "/proxy/position": Store.proxy_position,
    "/anchor/raise": Store.raise_anchor,
}


class Handler(BaseHTTPRequestHandler):
    store = None
    verbose = False

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        with self.store.lock:
            if url.path == "/version":
                return self.answer(200, {"result": "OK", "version": self.store.latest_version})
            if url.path == "/web/boat":
                return self.answer(200, self.store.web_boat(parse_qs(url.query)))
        self.answer(404, {"result": "FAIL", "error": "unknown path " + url.path})

    def do_POST(self):
        route = POST_ROUTES.get(urlparse(self.path).path)
        try:
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}")
            if not isinstance(body, dict):
                raise BadRequest("the body must be a JSON object")
            if route is None:
                return self.answer(404, {"result": "FAIL", "error": "unknown path " + self.path})
            with self.store.lock:
                result = route(self.store, body)
            self.answer(200, result)
        except (BadRequest, ValueError) as e:
            self.answer(400, {"result": "FAIL", "error": str(e)})

    def log_message(self, fmt, *args):
        if self.verbose:
            super().log_message(fmt, *args)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's account and relay server")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--latest-version", default="1.0", help="version answered by /version")
    parser.add_argument("--range", type=float, default=1000.0,
                        help="metres within which /proxy/update lists other anchored boats")
    parser.add_argument("--data", help="JSON file that keeps the users between runs")
    parser.add_argument("--verbose", action="store_true", help="log every request to stderr")
    args = parser.parse_args()

    Handler.store = Store(args.data, args.latest_version, args.range)
    Handler.verbose = args.verbose
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    print("server listening on http://%s:%d" % (args.host, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
