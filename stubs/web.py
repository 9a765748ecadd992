#!/usr/bin/env python3
"""Stand-in for the app's web server: a small working replacement that serves this machine only.

POST /weather.php?way=download answers with the city data file
(<head>||**********||<countries as JSON>) built from citydata.json beside this file, or from
--data. POST /9856c_city_test_time.php with e_country, e_city and timeMode answers the city's
current local time; with e_city and zoneName it answers Pass, No Pass, None or the
network-exception text, from the server's own UTC offset for the city (utcOffset, in minutes)
and the zone database. --empty answers the download with an empty body; --fail answers every
request with status 500.
"""
import argparse
import json
import os
import sys
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs
from zoneinfo import ZoneInfo

p = argparse.ArgumentParser()
p.add_argument("--port", type=int, default=8080)
p.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "citydata.json"))
p.add_argument("--empty", action="store_true")
p.add_argument("--fail", action="store_true")
args = p.parse_args()

with open(args.data, encoding="utf-8") as f:
    DATA = json.load(f)
CITIES = [c for country in DATA["countries"] for c in country["city"]]


def download():
    countries = [dict(c, city=[{k: v for k, v in city.items() if k != "utcOffset"} for city in c["city"]])
                 for c in DATA["countries"]]
    return DATA["head"] + "||**********||" + json.dumps(countries, ensure_ascii=False)


def find_city(name):
    return next((c for c in CITIES if name in (c["e_city"], c["s_city"], c["t_city"])), None)


def city_time(form):
    city = find_city(form.get("e_city", ""))
    if city is None or not city["zoneName"]:
        return ""
    now = datetime.now(ZoneInfo(city["zoneName"]))
    return now.strftime("%I:%M %p") if form.get("timeMode") == "12" else now.strftime("%H:%M")


def city_test(form):
    city = find_city(form["e_city"])
    if city is None or "utcOffset" not in city:
        return "None"
    try:
        zone = ZoneInfo(form["zoneName"])
    except Exception:
        return "Network exception, please try again"
    offset = datetime.now(timezone.utc).astimezone(zone).utcoffset().total_seconds() / 60
    return "Pass" if offset == city["utcOffset"] else "No Pass"


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {k: v[0].strip() for k, v in parse_qs(body, keep_blank_values=True).items()}
        path = self.path.split("?")[0]
        if args.fail:
            answer, status = "", 500
        elif path == "/weather.php" and "way=download" in self.path:
            answer, status = ("" if args.empty else download()), 200
        elif path == "/9856c_city_test_time.php":
            answer, status = (city_test(form) if "zoneName" in form else city_time(form)), 200
        else:
            answer, status = "", 404
        print("%s %s -> %d %s" % (self.path, form, status, answer[:60]), flush=True)
        data = answer.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *a):
        pass


print("web stand-in on 127.0.0.1:%d" % args.port, flush=True)
try:
    ThreadingHTTPServer(("127.0.0.1", args.port), Handler).serve_forever()
except KeyboardInterrupt:
    sys.exit(0)
