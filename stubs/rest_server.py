#!/usr/bin/env python3
"""Stand-in for the app's REST server, written from the app's callers (YotaRestWebService,
UserProfile, SignInActivityLatest, XMPPChatDemoActivity). It serves the paths they call under
/yotaapi/ and /api/ on 127.0.0.1:80, keeps users, profiles, pictures, ratings and messages in
memory, and logs each request with passwords masked.

Setting: CHAT_PARTNER (environment), the username every user chats with; default "yota".
"""
import json
import os
import re
import threading
import time
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

CHAT_PARTNER = os.environ.get("CHAT_PARTNER", "yota")
COUNTRIES = {"102": "India", "236": "USA"}
# Error codes as YotaRestWebService reads them
FUNCTION_WRONG, PARAMETERS_WRONG, USER_DOES_NOT_EXIST, USERNAME_TAKEN = 2, 5, 6, 7

users = {}        # user_id -> user
pictures = {}     # file name -> bytes
messages = []
lock = threading.Lock()


def new_user(**fields):
    user_id = str(len(users) + 1)
    name = fields.get("name", "")
    user = {"user_id": user_id, "name": name, "email": "", "username": "", "password": "",
            "contact": "", "country_id": "", "device_id": "", "fname": name.split(" ")[0],
            "lname": " ".join(name.split(" ")[1:]), "home": "", "work": "", "profile_pic": "", "rate": ""}
    user.update(fields)
    users[user_id] = user
    return user


def find(field, value):
    return next((u for u in users.values() if value and u[field] == value), None)


def known(user):
    return {"user_id": user["user_id"], "username": user["username"], "is_new_user": 0}


def register(form):
    for field, error in (("email", USER_DOES_NOT_EXIST), ("username", USERNAME_TAKEN)):
        user = find(field, form.get("emailid" if field == "email" else "username"))
        if user:
            return dict(known(user), success=0, error=error)
    user = new_user(name=form.get("name", ""), email=form.get("emailid", ""), username=form.get("username", ""),
                    password=form.get("password", ""), contact=form.get("contact", ""),
                    device_id=form.get("device_id", ""))
    return dict(known(user), success=1, error=0, is_new_user=1)


def login(form):
    user = find("email", form.get("emailid"))
    if not user:
        return {"success": 0, "error": USER_DOES_NOT_EXIST}
    if user["password"] != form.get("password"):
        return {"success": 0, "error": PARAMETERS_WRONG}
    user["device_id"] = form.get("device_id", "")
    row = {k: user[k] for k in ("user_id", "name", "email", "contact", "username")}
    return {"success": 1, "error": 0, "result": [dict(row, CountryName=COUNTRIES.get(user["country_id"], ""))]}


def newlogin(form):
    contact = re.sub(r"\D", "", form.get("contact", ""))
    if not contact:
        return {"success": 0, "error": PARAMETERS_WRONG}
    user = find("contact", contact)
    if user:
        user["device_id"] = form.get("device_id", "")
        return dict(known(user), success=1, error=0)
    user = new_user(username=contact, contact=contact, country_id=form.get("country_id", ""),
                    device_id=form.get("device_id", ""))
    return dict(known(user), success=1, error=0, is_new_user=1)


def profile_row(user):
    row = {k: user[k] for k in ("user_id", "fname", "lname", "email", "contact", "username", "work", "home",
                                "profile_pic", "device_id")}
    return dict(row, CountryName=COUNTRIES.get(user["country_id"], ""))


def store_picture(form, files, prefix):
    name = "%s%s_%d_%s" % (prefix, form.get("user_id", ""), int(time.time() * 1000),
                           re.sub(r"[^\w.]", "_", files["file"][0]))
    pictures[name] = files["file"][1]
    return name


def answer(path, form, files, host):
    """The JSON answer to one call, or None for a path not served."""
    user = users.get(form.get("user_id", ""))
    if path == "users/register":
        return register(form)
    if path == "users/login":
        return login(form)
    if path == "users/newlogin":
        return newlogin(form)
    if path == "users/chatwith":
        return {"success": 1, "error": 0, "chat_with": CHAT_PARTNER}
    if path == "users/chat":
        messages.append({k: form.get(k, "") for k in ("from", "to", "message")})
        return {"success": 1, "error": 0}
    if path == "users/rate":
        return {"success": 1, "error": 0, "result": [{"user_id": u["user_id"], "apprate": u["rate"]}
                                                       for u in users.values() if u["rate"]]}
    if path in ("users/getuserprofile", "users/profile", "users/profilepic", "users/chatpic", "users/postrate") \
            and not user:
        return {"success": 0, "error": USER_DOES_NOT_EXIST}
    if path == "users/getuserprofile":
        return {"success": 1, "error": 0, "result": [profile_row(user)]}
    if path == "users/profile":
        user.update({k: form[k] for k in ("fname", "lname", "email", "home", "work") if k in form})
        return {"success": 1, "error": 0}
    if path == "users/profilepic" and "file" in files:
        user["profile_pic"] = store_picture(form, files, "")
        return {"success": 1, "error": 0, "profile_pic_name": user["profile_pic"]}
    if path == "users/chatpic" and "file" in files:
        return {"success": 1, "error": 0,
                "image_url": "http://%s/yotaapi/chatpics/%s" % (host, store_picture(form, files, "chat_"))}
    if path == "users/postrate":
        user["rate"] = form.get("rate", "")
        return {"success": 1, "error": 0, "result": {"apprate": user["rate"]}}
    return None


class Handler(BaseHTTPRequestHandler):
    def handle_call(self, body):
        url = urlsplit(self.path)
        form = {k: v[0] for k, v in parse_qs(url.query).items()}
        files = {}
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            message = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename():
                    files[name] = (part.get_filename(), part.get_payload(decode=True))
                else:
                    form[name] = part.get_payload(decode=True).decode()
        else:
            form.update({k: v[0] for k, v in parse_qs(body.decode(), keep_blank_values=True).items()})
        shown = {k: ("****" if k == "password" else v) for k, v in form.items()}
        self.log_message("%s %s %s %s", self.command, url.path, shown, list(files))

        match = re.fullmatch(r"/(?:yotaapi|api)/(users/\w+|(?:profile|chat)pics/(.+))", url.path)
        if match and match.group(2):
            picture = pictures.get(match.group(2))
            if picture is None:
                return self.send(404, b"", "text/plain")
            return self.send(200, picture, "image/*")
        with lock:
            result = answer(match.group(1), form, files, self.headers.get("Host", "")) if match else None
        if result is None:
            return self.send(404, json.dumps({"success": 0, "error": FUNCTION_WRONG}).encode(), "application/json")
        self.send(200, json.dumps(result).encode(), "application/json")

    def send(self, status, data, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_call(b"")

    def do_POST(self):
        self.handle_call(self.rfile.read(int(self.headers.get("Content-Length", 0))))


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
