#!/usr/bin/env python3
"""Stand-in for the news backend, which can't be had here: serves what ApiService calls from the
data files beside it. Usage: python3 server.py PORT [POSTS_DIR]. It listens on 127.0.0.1 only;
each add_post is stored as POSTS_DIR/<id>/post.json with its uploaded file beside it."""
import json, os, re, secrets, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
POSTS = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(HERE, "posts")
LOCK = threading.Lock()


def load(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


def multipart(body, content_type):
    """Splits a multipart/form-data body into {name: value} and [(name, filename, bytes)]."""
    boundary = re.search(r'boundary="?([^";]+)"?', content_type).group(1).encode()
    fields, files = {}, []
    for part in body.split(b"--" + boundary)[1:-1]:
        head, _, data = part.strip(b"\r\n").partition(b"\r\n\r\n")
        disposition = re.search(rb"content-disposition:([^\r\n]*)", head, re.I).group(1).decode()
        name = re.search(r'\bname="([^"]*)"', disposition).group(1)
        filename = re.search(r'filename="([^"]*)"', disposition)
        if filename:
            files.append((name, os.path.basename(filename.group(1)), data))
        else:
            fields[name] = data.decode("utf-8")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    def answer(self, value, status=200):
        data = json.dumps(value).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        if url.path == "/get_csrf_token":
            self.answer({"csrf_name": "csrf_token", "csrf_token": secrets.token_hex(16)})
        elif url.path == "/getAllCategory":
            self.answer([c for c in load("categories.json") if c["parent_id"] == "0"])
        elif url.path == "/getSubCategory":
            parent = query.get("parent_id", [None])[0]
            self.answer([c for c in load("categories.json") if c["parent_id"] == parent])
        else:
            self.answer({"error": "not found"}, 404)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        path = urlparse(self.path).path
        if path == "/getLogin":
            form = {k: v[0] for k, v in parse_qs(body.decode("utf-8")).items()}
            user = next((u for u in load("users.json") if u["username"] == form.get("username")
                         and u["password"] == form.get("password")), None)
            if user:
                self.answer({"result": "success", "user_id": user["user_id"], "user_role": user["role"]})
            else:
                self.answer({"result": "failed"})
        elif path == "/add_post":
            fields, files = multipart(body, self.headers["Content-Type"])
            with LOCK:
                os.makedirs(POSTS, exist_ok=True)
                post_id = str(1 + max([int(d) for d in os.listdir(POSTS) if d.isdigit()] or [0]))
                folder = os.path.join(POSTS, post_id)
                os.makedirs(folder)
            fields["files"] = [(name, filename) for name, filename, _ in files]
            for _, filename, data in files:
                with open(os.path.join(folder, filename), "wb") as f:
                    f.write(data)
            with open(os.path.join(folder, "post.json"), "w", encoding="utf-8") as f:
                json.dump(fields, f, ensure_ascii=False, indent=1)
            self.answer(post_id)
        else:
            self.answer({"error": "not found"}, 404)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("backend stand-in on http://127.0.0.1:%d/, posts in %s" % (server.server_port, POSTS), flush=True)
    server.serve_forever()
