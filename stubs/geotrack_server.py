#!/usr/bin/env python3
"""Stand-in for GeoTrack's web service, which can't be had here.

It answers the calls the app makes to coordinates.example and www.geotrack.example from data it
holds in a SQLite file: registered users and projects come from seed.json beside it, and it keeps
what it receives (points, e-mail logins, trajectories). Each request is logged with what it stored.
The app reaches it through stubs/hosts, given to the JVM as -Djdk.net.hosts.file.

    python3 stubs/geotrack_server.py [--db FILE] [--port 80]
"""
import argparse
import json
import os
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
POINT_FIELDS = ["dataColeta", "latitude", "longitude", "precisao", "velocidade", "kmRodado", "idApp",
                "idRotaApp", "idProjeto", "idUsuario", "idTipoRota", "idTipoRede"]


def open_db(path):
    db = sqlite3.connect(path)
    db.executescript(
        "create table if not exists users(cpf text primary key, id integer, name text, route integer);"
        "create table if not exists projects(id integer primary key, name text);"
        "create table if not exists points(id integer primary key autoincrement, "
        + ", ".join(f"{f} text" for f in POINT_FIELDS) + ");"
        "create table if not exists email_users(id integer primary key autoincrement, nome text, email text);"
        "create table if not exists trajectories(route integer primary key, user_id integer);")
    return db


def seed(path):
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        data = json.load(f)
    with open_db(path) as db:
        for u in data["users"]:
            db.execute("insert or ignore into users values (?, ?, ?, ?)", (u["cpf"], u["id"], u["name"], u["route"]))
        for p in data["projects"]:
            db.execute("insert or ignore into projects values (?, ?)", (p["id"], p["name"]))


def login(db, form):
    cpf = json.loads(form["login"])["cpf"]
    row = db.execute("select id, name, route from users where cpf = ?", (cpf,)).fetchone()
    if row is None:
        return [0], f"cpf {cpf} not registered"
    # A user with no route yet is answered with a null route id.
    route = None if row[2] is None else str(row[2])
    return [1, str(row[0]), row[1], route], f"cpf {cpf} is user {row[0]}"


def projects(db, form):
    rows = db.execute("select name, id from projects order by id").fetchall()
    return {"projetos": [{name: pid} for name, pid in rows]}, f"{len(rows)} projects"


def send_coordinates(db, form):
    points = json.loads(form["usersJSON"]) if form.get("usersJSON") else []
    db.executemany(f"insert into points({', '.join(POINT_FIELDS)}) values ({', '.join('?' * len(POINT_FIELDS))})",
                   [[p.get(f) for f in POINT_FIELDS] for p in points])
    return {"recebidos": len(points)}, f"stored {len(points)} points"


def send_trajectory(db, form):
    user_id = int(json.loads(form["trajeto"])["IdUsuario"])
    user = db.execute("select name from users where id = ?", (user_id,)).fetchone()
    if user is None:
        return [0], f"user {user_id} unknown"
    # A new route is numbered after the highest route any user holds.
    route = db.execute("select max(route) from users").fetchone()[0] + 1
    db.execute("insert into trajectories(route, user_id) values (?, ?)", (route, user_id))
    db.execute("update users set route = ? where id = ?", (route, user_id))
    return [1, str(user_id), user[0], str(route)], f"user {user_id} opened route {route}"


def call_user(db, form):
    users = json.loads(form["usersJSON"])
    db.executemany("insert into email_users(nome, email) values (?, ?)", [(u.get("Nome"), u.get("Email")) for u in users])
    return {"recebidos": len(users)}, f"stored {len(users)} e-mail logins"


PAGES = {"login.php": login, "requestProjetos.php": projects, "sendcoordinates.php": send_coordinates,
         "sendtrajeto.php": send_trajectory, "CallUser.php": call_user}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        parts = urlsplit(self.path)
        form = {k: v[0] for k, v in parse_qs(parts.query).items()}
        form.update({k: v[0] for k, v in parse_qs(body).items()})
        page = PAGES.get(parts.path.rsplit("/", 1)[-1])
        if page is None:
            return self.reply(404, {"erro": "pagina desconhecida"}, "unknown page")
        try:
            with open_db(self.server.db_path) as db:
                result, note = page(db, form)
        except (KeyError, ValueError) as e:
            return self.reply(400, {"erro": str(e)}, f"bad request: {e!r}")
        self.reply(200, result, note)

    def reply(self, status, result, note):
        data = json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        sys.stdout.write(f"{self.command} {self.path} -> {status}: {note}\n")
        sys.stdout.flush()

    def do_GET(self):
        self.answer("")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.answer(self.rfile.read(length).decode("utf-8"))

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in for GeoTrack's web service")
    parser.add_argument("--db", default=os.path.join(HERE, "geotrack.db"))
    parser.add_argument("--port", type=int, default=80)
    args = parser.parse_args()
    seed(args.db)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.db_path = args.db
    sys.stdout.write(f"GeoTrack stand-in on port {args.port}, data in {args.db}\n")
    sys.stdout.flush()
    server.serve_forever()
