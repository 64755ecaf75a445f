#!/usr/bin/env python3
"""Stand-in for the Connected Cooking app's REST backend, for tests and local runs.

Everything is computed from data.json (paging, sorting, filters, search, facet counts,
ratings). State changes (tokens, ratings, fcm tokens, rollouts, activations) live in memory
only; the /_stub/* test-support endpoints show and reset all but the tokens, expire the tokens
and inject failures.

    python3 stubs/backend/server.py [--port N] [--data path]

Binds 127.0.0.1 (port 0 = ephemeral), prints "LISTENING <port>" on stdout, serves until killed.
"""
import argparse
import base64
import json
import re
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DEFAULT_DATE = "2024-03-01T10:00:00Z"
SPACES = ("inspiration", "company", "myspace")
# Authority suffix per cooking item type: GRP_VIEW_<X> (company/myspace), GRP_VIEW_G_<X> (inspiration).
TYPE_AUTHORITY = {"recipe": "RECIPE", "basicRecipe": "BASICRECIPE", "dish": "DISH",
                  "ingredient": "INGREDIENT", "cookbook": "COOKBOOK",
                  "cookingProgram": "COOKING_PROGRAM"}
REF_TYPES = ("recipe", "basicRecipe")
CHAMBER_FILTERS = ("error", "actionRequired", "offline", "online")  # plus "none" = no filter
SEVERITY = {"maybe": 0, "traces": 1, "present": 2}

class ApiError(Exception):
    def __init__(self, status, error, description=None):
        super().__init__(description or error)
        self.status, self.body = status, {"error": error}
        if description:
            self.body["error_description"] = description

def bad_request(desc):
    return ApiError(400, "bad_request", desc)

def not_found(what):
    return ApiError(404, "not_found", f"{what} not found")

def forbidden():
    return ApiError(403, "access_denied", "Access is denied")

def b64url(raw):
    return base64.urlsafe_b64encode(raw).rstrip(b"=").decode()

# ---------------------------------------------------------------- state ----

class State:
    """Data loaded from data.json plus everything recorded while running."""

    def __init__(self, path):
        self.path = path
        self.lock = threading.RLock()
        self.reset()

    def reset(self):
        with open(self.path, encoding="utf-8") as f:
            self.data = json.load(f)
        d = self.data
        self.users = {u["username"]: u for u in d["users"]}
        self.items = {i["id"]: i for i in d["items"]}
        self.tags = {t["id"]: t for t in d["tags"]}
        self.groups = {g["id"]: g for g in d["groups"]}
        self.devices = {dv["id"]: dv for dv in d["devices"]}
        self.waiting = {w["key"]: w for w in d.get("waitingDevices", [])}
        self.ratings = {i["id"]: dict(i.get("ratings", {})) for i in d["items"]}
        self.access_tokens = {}     # token -> {"user", "expires"}
        self.fcm_tokens = {}        # username -> [token]
        self.rollouts = []
        self.recorded_ratings = []
        self.activations = []
        self.fail_rules = []

    # -- lookups
    def user_groups(self, username):
        return [g for g in self.groups.values() if g.get("owner") == username]

    def group_subtree(self, group_id):
        ids, todo = set(), [group_id]
        while todo:
            gid = todo.pop()
            ids.add(gid)
            todo += [g["id"] for g in self.groups.values() if g.get("parentId") == gid]
        return ids

    def partner_companies(self, username):
        return [c for c in self.data["companies"] if c.get("partner") == username]

    def chamber_records(self):
        """One flat record per chamber: chamber + device + group + owner."""
        for dev in self.devices.values():
            group = self.groups[dev["groupId"]]
            for ch in dev["chambers"]:
                yield {"chamber": ch, "device": dev, "group": group, "owner": group.get("owner")}

    def record_visible(self, user, rec):
        if rec["owner"] == user["username"]:
            return True
        if "CUST_VIEW_DEVICE" in user["authorities"]:
            return any(rec["owner"] in c.get("members", []) for c in self.partner_companies(user["username"]))
        return False

STATE = None

# ---------------------------------------------------------------- auth -----

def issue_tokens(user):
    lifetime = int(STATE.data.get("tokenLifetimeSeconds", 3600))
    access = secrets.token_urlsafe(24)
    now = int(time.time())
    header = {"alg": "HS256", "typ": "JWT"}
    payload = {"user_name": user["username"], "authorities": user["authorities"]}
    enc = lambda obj: b64url(json.dumps(obj, separators=(",", ":")).encode())
    jwt = ".".join([enc(header), enc(payload),
                    b64url(secrets.token_bytes(32))])  # fake signature
    STATE.access_tokens[access] = {"user": user["username"], "expires": now + lifetime}
    return {"access_token": access, "refresh_token": jwt, "token_type": "bearer",
            "expires_in": lifetime, "scope": "read write"}

def check_client(header):
    client = STATE.data["client"]
    expected = f"{client['id']}:{client['secret']}"
    if not header or not header.startswith("Basic "):
        return False
    raw = header[6:].strip()
    try:
        return base64.b64decode(raw + "=" * (-len(raw) % 4)).decode() == expected
    except Exception:
        return False

def oauth_token(h, form):
    if not check_client(h.headers.get("Authorization")):
        raise ApiError(401, "unauthorized", "Full authentication is required to access this resource")
    grant = form.get("grant_type")
    with STATE.lock:
        if grant == "password":
            user = STATE.users.get(form.get("username", ""))
            if not user or user["password"] != form.get("password"):
                raise ApiError(400, "invalid_grant", "Bad credentials")
            return 200, issue_tokens(user)
    if not grant:
        raise ApiError(400, "invalid_request", "Missing grant type")
    raise ApiError(400, "unsupported_grant_type", f"Unsupported grant type: {grant}")

def authenticate(header):
    token = header[7:].strip() if header and header.startswith("Bearer ") else None
    info = STATE.access_tokens.get(token) if token else None
    if not info:
        raise ApiError(401, "invalid_token", "Full authentication is required" if not token
                       else "Invalid access token")
    if info["expires"] < time.time():
        raise ApiError(401, "invalid_token", "Access token expired")
    return STATE.users[info["user"]]

def require(user, authority):
    if authority not in user["authorities"]:
        raise forbidden()

# ------------------------------------------------------- query helpers -----

def q_one(q, name, default=None):
    vals = q.get(name)
    return vals[-1] if vals else default

def q_int(q, name, default=None, minimum=None):
    raw = q_one(q, name)
    if raw is None or raw == "":
        return default
    try:
        val = int(raw)
    except ValueError:
        raise bad_request(f"'{name}' must be an integer")
    if minimum is not None and val < minimum:
        raise bad_request(f"'{name}' must be >= {minimum}")
    return val

def q_bool(q, name):
    raw = q_one(q, name)
    if raw is None or raw == "":
        return None
    if raw.lower() not in ("true", "false"):
        raise bad_request(f"'{name}' must be true or false")
    return raw.lower() == "true"

def q_statuses(q):
    vals = q.get("registrationStatus[]", []) + q.get("registrationStatus", [])
    return {v for raw in vals for v in raw.split(",") if v}

def sort_key(value):
    if value is None:
        return (1, 0, "")
    if isinstance(value, str):
        return (0, 1, value.lower())
    return (0, 0, value)

def apply_sort(rows, q, getter, default):
    """Spring-style sort 'sort=prop[,asc]', by one property ascending. getter(row, prop) resolves it."""
    prop = q_one(q, "sort", default).split(",")[0]
    return sorted(rows, key=lambda r: sort_key(getter(r, prop)))

def paginate(rows, q, default_size=20):
    page = q_int(q, "page", 0, minimum=0)
    size = q_int(q, "size", default_size, minimum=1)
    return rows[page * size:(page + 1) * size]

def dict_getter(obj, prop):
    """Resolves 'a.b' on nested dicts; falls back to the last path segment."""
    cur = obj
    for part in prop.split("."):
        if not isinstance(cur, dict) or part not in cur:
            return obj.get(prop.split(".")[-1]) if isinstance(obj, dict) else None
        cur = cur[part]
    return cur

def read_json(body):
    try:
        obj = json.loads(body or b"null")
    except ValueError:
        raise bad_request("Malformed JSON body")
    if not isinstance(obj, dict):
        raise bad_request("JSON object expected")
    return obj

def int_list(obj, name):
    val = obj.get(name, [])
    if not isinstance(val, list) or not all(isinstance(v, int) and not isinstance(v, bool) for v in val):
        raise bad_request(f"'{name}' must be a list of integers")
    return val

# ------------------------------------------------------- cooking items -----

def can_see(user, item):
    auths, space = user["authorities"], item["space"]
    if space == "myspace" and (item.get("owner") != user["username"]
                               or "GRP_MANAGE_COOKING_MYSPACE" not in auths):
        return False
    if item["type"] == "basket":  # baskets hold cooking programs; never in inspiration
        return space != "inspiration" and "GRP_VIEW_COOKING_PROGRAM" in auths
    prefix = "GRP_VIEW_G_" if space == "inspiration" else "GRP_VIEW_"
    return prefix + TYPE_AUTHORITY[item["type"]] in auths

def program_ids(item):
    if item["type"] == "cookingProgram":
        return [item["id"]]
    return list(item.get("programs", []))

def rating_summary(item_id, username):
    votes = STATE.ratings.get(item_id, {})
    vals = list(votes.values())
    return {"avg": round(sum(vals) / len(vals), 2) if vals else 0.0,
            "ratings": [vals.count(s) for s in range(1, 6)],
            "total": len(vals), "user": votes.get(username, 0)}

def to_cooking_item(item):
    votes = list(STATE.ratings.get(item["id"], {}).values())
    pids = program_ids(item)
    return {"id": item["id"], "imageUrl": item.get("imageUrl"), "name": item["name"],
            "type": item["type"], "cookingProgramIds": pids,
            "deviceFamilyIds": item.get("deviceFamilyIds", []),
            "certified": bool(item.get("certified")), "rolloutable": bool(pids),
            "avgRating": round(sum(votes) / len(votes), 2) if votes else None}

def item_filters(q, user):
    """Parses the cooking item query into predicates keyed by facet name."""
    space = q_one(q, "space")
    if space and space not in SPACES:
        raise bad_request(f"Unknown space '{space}'")
    typ = q_one(q, "type")
    search = (q_one(q, "search") or "").strip().lower()
    tags = []
    for raw in q.get("tags", []):
        for t in raw.split(","):
            if t:
                try:
                    tags.append(int(t))
                except ValueError:
                    raise bad_request("'tags' must be integers")
    locale, family, certified = q_one(q, "locale"), q_int(q, "deviceFamilyId"), q_bool(q, "certified")
    types = {"allrecipe": {"recipe", "basicrecipe"}, "all": None}.get((typ or "all").lower(),
                                                                       {(typ or "").lower()})
    return {
        "base": lambda i: can_see(user, i) and (not space or i["space"] == space)
        and (types is None or i["type"].lower() in types)
        and (not search or search in i["name"].lower())
        and all(t in i.get("tags", []) for t in tags),
        "locale": lambda i: not locale or i.get("locale", "en") == locale,
        "family": lambda i: family is None or family in i.get("deviceFamilyIds", []),
        "certified": lambda i: not certified or bool(i.get("certified")),
    }, {"locale": locale, "family": family}

def matching_items(filters, skip=None):
    return [i for i in STATE.items.values()
            if all(f(i) for name, f in filters.items() if name != skip)]

def sorted_items(items, q):
    return apply_sort(items, q, lambda i, p: to_cooking_item(i).get(p, i.get(p)), "name,asc")

def get_cooking_items(user, q, _m, _b):
    filters, _ = item_filters(q, user)
    rows = paginate(sorted_items(matching_items(filters), q), q)
    return 200, [to_cooking_item(i) for i in rows]

def get_cooking_items_aggs(user, q, _m, _b):
    """Items plus facet counts; each facet is counted over items matching all *other* filters."""
    filters, selected = item_filters(q, user)
    items = sorted_items(matching_items(filters), q)
    if "size" in q:
        items = paginate(items, q)

    def facet(skip, keys_of, labels, chosen):
        counts = {}
        for i in matching_items(filters, skip):
            for k in keys_of(i):
                counts[str(k)] = counts.get(str(k), 0) + 1
        return [{"count": n, "key": k, "label": labels.get(k, k),
                 "preselected": chosen is not None and str(chosen) == k}
                for k, n in sorted(counts.items(), key=lambda kv: labels.get(kv[0], kv[0]))]

    return 200, {
        "certified": sum(1 for i in matching_items(filters, "certified") if i.get("certified")),
        "deviceFamilyFilter": facet("family", lambda i: i.get("deviceFamilyIds", []),
                                    STATE.data["deviceFamilies"], selected["family"]),
        "localeFilter": facet("locale", lambda i: [i.get("locale", "en")],
                              STATE.data["locales"], selected["locale"]),
        "items": [to_cooking_item(i) for i in items]}

def get_tags(user, q, _m, _b):
    space = q_one(q, "space")
    if space and space not in SPACES:
        raise bad_request(f"Unknown space '{space}'")
    rows = [t for t in STATE.tags.values() if t.get("global") or not space or t.get("space") == space]
    rows = paginate(apply_sort(rows, q, dict_getter, "name,asc"), q, default_size=500)
    return 200, [tag_json(t) for t in rows]

def tag_json(t):
    return {"id": t["id"], "name": t["name"], "global": bool(t.get("global"))}

# ------------------------------------------------------------ details ------

def find_item(item_id, types, user):
    item = STATE.items.get(int(item_id))
    if not item or item["type"] not in types:
        raise not_found(types[0])
    if not can_see(user, item):
        raise forbidden()
    return item

def base_detail(item, user, rated=True):
    """Fields shared by all detail objects (BaseCookingItemDetail); extra keys are ignored by the app."""
    own = item.get("owner") == user["username"]
    by = item.get("owner", "bravoria")
    return {"id": item["id"], "name": item["name"], "description": item.get("description"),
            "imageUrl": item.get("imageUrl"), "thumbnailUrl": item.get("thumbnailUrl"),
            "ratingSummary": rating_summary(item["id"], user["username"]) if rated else None,
            "createdBy": by, "createdDate": item.get("createdDate", DEFAULT_DATE),
            "lastModifiedBy": by, "lastModifiedDate": item.get("lastModifiedDate", DEFAULT_DATE),
            "editable": own, "publishable": own, "submittable": own,
            "status": item.get("status", "private" if own else "published"),
            "tags": [tag_json(STATE.tags[t]) for t in item.get("tags", [])]}

def nutrition(item):
    return {k: item.get(k) for k in ("calories", "carbohydratesGram", "fatGram", "proteinGram")}

def fmt_qty(q):
    return str(int(q)) if float(q).is_integer() else str(q)

def ingredient_quantity(line_id, line):
    ing_id, qty, unit = line
    return {"id": line_id, "ingredientId": ing_id, "ingredient": STATE.items[ing_id]["name"],
            "name": STATE.items[ing_id]["name"], "quantity": qty, "unit": unit,
            "displayQuantityString": fmt_qty(qty), "displayUnit": unit}

def allergens_of(ingredient_ids):
    """Union of the ingredients' allergens, keeping the strongest 'contained' value."""
    result = {}
    for ing_id in ingredient_ids:
        for name, contained in STATE.items[ing_id].get("allergens", []):
            if name not in result or SEVERITY[contained] > SEVERITY[result[name]]:
                result[name] = contained
    return [{"name": n, "contained": c} for n, c in sorted(result.items())]

def recipe_ingredient_ids(recipe):
    return [line[0] for line in recipe.get("ingredients", [])]

def steps_of(recipe):
    return [{"id": recipe["id"] * 100 + n, "name": s["name"], "description": s.get("description"),
             "preparation": bool(s.get("preparation")),
             "ingredientQuantities": [ingredient_quantity(recipe["id"] * 1000 + n * 10 + k, line)
                                      for k, line in enumerate(s.get("ingredients", []), 1)],
             "stepImages": [], "programScreenshots": []}
            for n, s in enumerate(recipe.get("steps", []), 1)]

def reference(item):
    ref = to_cooking_item(item)
    ref.update(thumbnailUrl=item.get("thumbnailUrl"), description=item.get("description"))
    if item["type"] in REF_TYPES:
        ref.update(servings=item.get("servings", 1), steps=steps_of(item))
    return ref

def get_recipe(user, _q, m, _b):
    r = find_item(m["id"], REF_TYPES, user)
    basic = r["type"] == "basicRecipe"
    lines = [ingredient_quantity(r["id"] * 10 + k, line) for k, line in enumerate(r.get("ingredients", []), 1)]
    basic_keys = ("id", "ingredient", "displayQuantityString", "displayUnit")
    return 200, base_detail(r, user) | nutrition(r) | {
        "allergens": allergens_of(recipe_ingredient_ids(r)),
        "ingredients": None if basic else lines,
        "basicIngredientQuantities": [{k: l[k] for k in basic_keys} for l in lines] if basic else None,
        "servings": r.get("servings", 1), "steps": [] if basic else steps_of(r),
        "instructionsText": r.get("instructionsText"), "detailType": "basic" if basic else "detailed"}

def get_dish(user, _q, m, _b):
    d = find_item(m["id"], ("dish",), user)
    recipes = [STATE.items[rid] for rid in d.get("recipes", []) if can_see(user, STATE.items[rid])]
    merged = {}  # dish ingredients = recipe ingredients summed per (ingredient, unit)
    for r in recipes:
        for ing_id, qty, unit in r.get("ingredients", []):
            merged[(ing_id, unit)] = merged.get((ing_id, unit), 0) + qty
    return 200, base_detail(d, user) | nutrition(d) | {
        "allergens": allergens_of([i for r in recipes for i in recipe_ingredient_ids(r)]),
        "ingredients": [ingredient_quantity(d["id"] * 10 + k, [i, q, u])
                        for k, ((i, u), q) in enumerate(merged.items(), 1)],
        "recipes": [reference(r) for r in recipes]}

def get_ingredient(user, _q, m, _b):
    i = find_item(m["id"], ("ingredient",), user)
    extra = ("netWeight", "polyunsaturatedFattyAcidsGram", "saltGram", "saturatedFattyAcidsGram", "sugarGram")
    return 200, base_detail(i, user, rated=False) | nutrition(i) | {k: i.get(k) for k in extra} | {
        "grossWeight": i.get("grossWeight", 1000), "groupId": i.get("groupId", 1),
        "allergens": [{"name": n, "contained": c} for n, c in i.get("allergens", [])]}

def get_cookbook(user, _q, m, _b):
    c = find_item(m["id"], ("cookbook",), user)
    refs = lambda ids: [reference(STATE.items[x]) for x in ids if can_see(user, STATE.items[x])]
    return 200, base_detail(c, user) | {"copyable": True, "recipes": refs(c.get("recipes", [])),
                                        "dishes": refs(c.get("dishes", []))}

def get_basket(user, _q, m, _b):
    b = find_item(m["id"], ("basket",), user)
    children = [STATE.items[p] for p in b.get("programs", [])]
    family = lambda i: (i.get("deviceFamilyIds") or [0])[0]
    return 200, base_detail(b, user, rated=False) | {
        "deviceFamilyId": family(b), "deletable": b.get("owner") == user["username"],
        "downloadable": True, "programScreenshots": [], "locale": b.get("locale", "en"),
        "childCookingPrograms": [{"id": p["id"], "name": p["name"], "deviceFamilyId": family(p),
                                  "copyOf": p.get("copyOf"), "thumbnailUrl": p.get("thumbnailUrl"),
                                  "type": p["type"]} for p in children]}

def rate(types):
    def handler(user, _q, m, body):
        item = find_item(m["id"], types, user)
        stars = read_json(body).get("stars")
        if not isinstance(stars, int) or isinstance(stars, bool) or not 1 <= stars <= 5:
            raise bad_request("'stars' must be an integer from 1 to 5")
        with STATE.lock:
            STATE.ratings.setdefault(item["id"], {})[user["username"]] = stars
            STATE.recorded_ratings.append({"itemId": item["id"], "type": item["type"],
                                           "user": user["username"], "stars": stars})
            return 200, rating_summary(item["id"], user["username"])
    return handler

# ------------------------------------------------------------ devices ------

def chamber_category(rec):
    """Exclusive status category, same priority as the app's status background."""
    ch = rec["chamber"]
    if ch.get("errors"):
        return "error"
    if ch.get("action"):
        return "actionRequired"
    return "offline" if ch.get("status") == "offline" else "online"

def chamber_errors(rec):
    ch = rec["chamber"]
    return [{"id": ch["id"] * 10 + n, "deviceId": rec["device"]["id"], "errorCode": code,
             "errorCodeTranslation": text, "startTime": start, "endTime": None}
            for n, (code, text, start) in enumerate(ch.get("errors", []), 1)]

def chamber_item(rec):
    ch, dev = rec["chamber"], rec["device"]
    run = ch.get("run", {}) if ch.get("status") == "online" else {}
    return {"id": ch["id"], "deviceId": dev["id"], "deviceStatus": ch.get("status", "offline"),
            "userActionRequired": bool(ch.get("action")), "name": ch.get("name", dev["name"]),
            "groupName": rec["group"]["name"],
            "subType": STATE.data["deviceFamilies"].get(str(dev.get("familyId"))),
            "program": run.get("program"), "cookingProgram": run.get("cookingProgram"),
            "cookingStep": run.get("step"), "currentErrors": chamber_errors(rec),
            "timeLeft": run.get("timeLeft"), "chamberDefaultImageUrl": None}

def chamber_detail(rec, user):
    item, ch, dev = chamber_item(rec), rec["chamber"], rec["device"]
    run, online = ch.get("run", {}), ch.get("status") == "online"
    item.pop("cookingStep")
    item.pop("subType")
    item.update({
        "cookingProgramStep": run.get("step") if online else None,
        "humidity": run.get("humidity") if online else None,
        "doorStatus": ("closed" if run else "open") if online else None, "lidStatus": None,
        "foodTemperature": run.get("foodTemperature") if online else None,
        "temperature": run.get("temperature") if online else None,
        "battery": None, "signal": "good" if online else None,
        "serialNumber": dev.get("serialNumber"),
        **{k: ch.get(k) for k in ("cleaningPercentage", "maintenancePercentage", "constructionYear",
                                  "deviceMac", "deviceIp", "systemVersion")},
        "deviceActions": (["vnc", "vncServiceLevel"] if online else []),
        "deviceRotated": bool(dev.get("rotated")), "deviceRotation": "90" if dev.get("rotated") else "0",
        "editable": rec["owner"] == user["username"] and "GRP_UPDATE_DEVICE" in user["authorities"]})
    return item

def filter_chambers(records, q):
    cond, search, statuses = q_one(q, "filter", "none"), (q_one(q, "search") or "").lower(), q_statuses(q)
    if cond not in ("none",) + CHAMBER_FILTERS:
        raise bad_request(f"Unknown filter '{cond}', use one of none, {', '.join(CHAMBER_FILTERS)}")
    out = []
    for rec in records:
        names = [rec["chamber"].get("name", ""), rec["device"]["name"], rec["group"]["name"],
                 rec["device"].get("serialNumber", "")]
        if statuses and rec["device"]["registrationStatus"] not in statuses:
            continue
        if cond != "none" and chamber_category(rec) != cond:
            continue
        if search and not any(search in n.lower() for n in names):
            continue
        out.append(rec)
    return out

def chamber_sort_get(rec, prop):
    view = {"device": rec["device"], "group": rec["group"], **chamber_item(rec)}
    return dict_getter(view, prop)

def list_chambers(records, q):
    rows = apply_sort(filter_chambers(records, q), q, chamber_sort_get, "device.name")
    rows = paginate(rows, q)
    return 200, [chamber_item(r) for r in rows]

def get_chambers(user, q, _m, _b):
    require(user, "GRP_VIEW_DEVICE")
    records = [r for r in STATE.chamber_records() if r["owner"] == user["username"]]
    group_id = q_int(q, "groupId")
    if group_id is not None:
        subtree = STATE.group_subtree(group_id)
        records = [r for r in records if r["group"]["id"] in subtree]
    return list_chambers(records, q)

def get_chamber(user, _q, m, _b):
    require(user, "GRP_VIEW_DEVICE")
    for rec in STATE.chamber_records():
        if rec["chamber"]["id"] == int(m["id"]) and STATE.record_visible(user, rec):
            return 200, chamber_detail(rec, user)
    raise not_found("chamber")

def get_companies(user, _q, _m, _b):
    require(user, "CUST_VIEW_DEVICE")
    return 200, [{"id": c["id"], "name": c["name"]}
                 for c in sorted(STATE.partner_companies(user["username"]), key=lambda c: c["name"].lower())]

def get_customer_chambers(user, q, _m, _b):
    require(user, "CUST_VIEW_DEVICE")
    companies = STATE.partner_companies(user["username"])
    company_id = q_int(q, "companyId")
    if company_id is not None:
        companies = [c for c in companies if c["id"] == company_id]
    members = {m for c in companies for m in c.get("members", [])}
    return list_chambers([r for r in STATE.chamber_records() if r["owner"] in members], q)

def get_groups(user, q, _m, _b):
    rows = apply_sort(STATE.user_groups(user["username"]), q, dict_getter, "name,asc")
    rows = paginate(rows, q)
    return 200, [{"id": g["id"], "name": g["name"]} for g in rows]

def get_groups_hierarchical(user, _q, _m, _b):
    mine = {g["id"]: g for g in STATE.user_groups(user["username"])}

    def children(parent_id):
        kids = sorted((g for g in mine.values() if g.get("parentId") == parent_id), key=lambda g: g["name"].lower())
        return [{"id": g["id"], "name": g["name"], "parentGroupId": parent_id, "childGroups": children(g["id"])}
                for g in kids]

    roots = sorted((g for g in mine.values() if g.get("parentId") not in mine), key=lambda g: g["name"].lower())
    return 200, [{"id": g["id"], "name": g["name"], "childGroups": children(g["id"])} for g in roots]

def user_devices(user):
    groups = {g["id"] for g in STATE.user_groups(user["username"])}
    return [d for d in STATE.devices.values() if d["groupId"] in groups]

def get_devices_slim(user, q, _m, _b):
    require(user, "GRP_VIEW_DEVICE")
    rows, statuses, only = user_devices(user), q_statuses(q), q_int(q, "groupOnlyId")
    rows = [d for d in rows if (not statuses or d["registrationStatus"] in statuses)
            and (only is None or d["groupId"] == only)]
    view = lambda d: {"id": d["id"], "name": d["name"], "groupId": d["groupId"],
                      "groupName": STATE.groups[d["groupId"]]["name"]}
    return 200, paginate(apply_sort([view(d) for d in rows], q, dict_getter, "name,asc"), q)

def post_rollout(user, _q, _m, body):
    require(user, "GRP_VIEW_DEVICE")
    obj = read_json(body)
    programs, groups, devices = (int_list(obj, k) for k in
                                 ("rolloutCookingProgramIds", "rolloutGroupIds", "rolloutDeviceIds"))
    if not programs:
        raise bad_request("No cooking programs to roll out")
    if not groups and not devices:
        raise bad_request("No target groups or devices")
    bad = [p for p in programs if STATE.items.get(p, {}).get("type") != "cookingProgram"]
    if bad:
        raise bad_request(f"Unknown cooking program ids: {bad}")
    my_groups = {g["id"] for g in STATE.user_groups(user["username"])}
    my_devices = {d["id"] for d in user_devices(user)}
    bad = [g for g in groups if g not in my_groups] + [d for d in devices if d not in my_devices]
    if bad:
        raise bad_request(f"Unknown group or device ids: {bad}")
    with STATE.lock:
        rollout = {"id": len(STATE.rollouts) + 1, "user": user["username"],
                   "rolloutCookingProgramIds": programs, "rolloutGroupIds": groups,
                   "rolloutDeviceIds": devices, "createdDate": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())}
        STATE.rollouts.append(rollout)
    return 201, rollout

def post_activate(user, _q, m, body):
    require(user, "GRP_CREATE_DEVICE")
    key = m["key"]
    obj = read_json(body)
    if obj.get("key") not in (None, key):
        raise bad_request("Activation key in body does not match the path")
    name, group_id = obj.get("name"), obj.get("groupId")
    if not isinstance(name, str) or not name.strip():
        raise bad_request("'name' is required")
    if group_id not in {g["id"] for g in STATE.user_groups(user["username"])}:
        raise bad_request("'groupId' is not one of your groups")
    with STATE.lock:
        waiting = STATE.waiting.get(key)
        if not waiting:
            raise ApiError(404, "not_found", "Unknown activation key")
        if waiting.get("used"):
            raise ApiError(409, "conflict", "Activation key already used")
        waiting["used"] = True
        dev_id = max(STATE.devices) + 1
        next_ch = max(c["id"] for d in STATE.devices.values() for c in d["chambers"]) + 1
        count = waiting.get("chambers", 1)
        chambers = [{"id": next_ch + n, "status": "online",
                     **({"name": f"{name.strip()} {n + 1}"} if count > 1 else {})} for n in range(count)]
        STATE.devices[dev_id] = {"id": dev_id, "name": name.strip(), "groupId": group_id,
                                 "familyId": waiting.get("familyId"), "serialNumber": waiting.get("serialNumber"),
                                 "registrationStatus": "registered", "chambers": chambers}
        result = {"key": key, "user": user["username"], "deviceId": dev_id, "name": name.strip(),
                  "groupId": group_id, "chamberIds": [c["id"] for c in chambers]}
        STATE.activations.append(result)
    return 201, result

def post_fcm(user, _q, _m, body):
    token = read_json(body).get("token")
    if not isinstance(token, str) or not token:
        raise bad_request("'token' is required")
    with STATE.lock:
        tokens = STATE.fcm_tokens.setdefault(user["username"], [])
        if token not in tokens:
            tokens.append(token)
    return 201, {"token": token}

def delete_fcm(user, _q, _m, _b):
    with STATE.lock:
        STATE.fcm_tokens.pop(user["username"], None)
    return 204, None

# ------------------------------------------------------- test support ------
# Not part of the real backend: endpoints for tests to inspect / steer the stub.

def stub_state(_q, _body):
    with STATE.lock:
        return 200, {"fcmTokens": STATE.fcm_tokens, "rollouts": STATE.rollouts,
                     "ratings": STATE.recorded_ratings, "activations": STATE.activations}

def stub_fail(_q, body):
    """{"path_prefix": "/api/chambers", "status": 500, "times": 1}"""
    obj = read_json(body)
    prefix, status, times = obj.get("path_prefix"), obj.get("status", 500), obj.get("times", 1)
    if not isinstance(prefix, str) or not isinstance(status, int) or not isinstance(times, int) or times < 1:
        raise bad_request("need path_prefix (string), status (int), times (int >= 1)")
    with STATE.lock:
        STATE.fail_rules.append({"path_prefix": prefix, "status": status, "times": times})
    return 200, {"ok": True}

def stub_expire(_q, _body):
    """Expires all access tokens to test session expiry."""
    with STATE.lock:
        for info in STATE.access_tokens.values():
            info["expires"] = 0
    return 200, {"ok": True}

def stub_reset(_q, _body):
    """Reloads data.json and drops recorded state; issued tokens stay valid."""
    with STATE.lock:
        tokens = STATE.access_tokens
        STATE.reset()
        STATE.access_tokens = tokens
    return 200, {"ok": True}

def take_failure(path):
    with STATE.lock:
        for rule in STATE.fail_rules:
            if path.startswith(rule["path_prefix"]):
                rule["times"] -= 1
                if rule["times"] <= 0:
                    STATE.fail_rules.remove(rule)
                return rule["status"]
    return None

# ------------------------------------------------------------- routing -----

ID = r"(?P<id>\d+)"
ROUTES = [(method, re.compile(pattern + r"/?$"), fn) for method, pattern, fn in [
    ("GET", r"/api/cooking/cooking-items", get_cooking_items),
    ("GET", r"/api/cooking/cookingItems\.aggs", get_cooking_items_aggs),
    ("GET", r"/api/cooking/tags", get_tags),
    ("GET", rf"/api/cooking/recipes/{ID}", get_recipe),
    ("POST", rf"/api/cooking/recipes/{ID}/rating", rate(REF_TYPES)),
    ("GET", rf"/api/cooking/dishes/{ID}", get_dish),
    ("POST", rf"/api/cooking/dishes/{ID}/rating", rate(("dish",))),
    ("GET", rf"/api/cooking/ingredients/{ID}", get_ingredient),
    ("GET", rf"/api/cooking/cookbooks/{ID}", get_cookbook),
    ("POST", rf"/api/cooking/cookbooks/{ID}/rating", rate(("cookbook",))),
    ("GET", rf"/api/baskets/{ID}", get_basket),
    ("GET", r"/api/chambers", get_chambers),
    ("GET", rf"/api/chambers/{ID}", get_chamber),
    ("GET", r"/api/userDeviceGroups", get_groups),
    ("POST", r"/api/device/(?P<key>[^/]+)/activate", post_activate),
    ("GET", r"/api/customers/companies", get_companies),
    ("GET", r"/api/customers/chambers\.viewslim", get_customer_chambers),
    ("GET", r"/api/user-device-groups\.hierarchical", get_groups_hierarchical),
    ("GET", r"/api/devices\.slim", get_devices_slim),
    ("POST", r"/api/cooking-program-rollouts", post_rollout),
    ("POST", r"/api/fcm-tokens", post_fcm),
    ("DELETE", r"/api/fcm-tokens/self", delete_fcm),
]]
STUB_ROUTES = {("GET", "/_stub/state"): stub_state, ("POST", "/_stub/fail"): stub_fail,
               ("POST", "/_stub/expire-tokens"): stub_expire, ("POST", "/_stub/reset"): stub_reset}

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "CookingStub/1.0"

    def log_message(self, fmt, *args):  # silence default request logging
        pass

    def do_any(self):
        self.dispatch(self.command)

    do_GET = do_POST = do_DELETE = do_any

    def send(self, status, body):
        data = b"" if body is None or status == 204 else json.dumps(body).encode()
        self.send_response(status)
        if data:
            self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        self.wfile.write(data)

    def dispatch(self, method):
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        query = urllib.parse.parse_qs(url.query, keep_blank_values=True)
        try:
            result = self.route(method, path, query, body)
            self.send(*result)
        except ApiError as e:
            self.send(e.status, e.body)
        except Exception as e:  # keep serving; report briefly on stderr
            print(f"stub: {method} {self.path} failed: {e!r}", file=sys.stderr)
            self.send(500, {"error": "server_error", "error_description": str(e)})

    def route(self, method, path, query, body):
        stub = STUB_ROUTES.get((method, path.rstrip("/")))
        if stub:
            return stub(query, body)
        status = take_failure(path)
        if status:
            return status, {"error": "stub_failure", "error_description": f"Injected failure {status}"}
        if (method, path.rstrip("/")) == ("POST", "/oauth/token"):
            form = {k: v[-1] for k, v in urllib.parse.parse_qs(body.decode(), keep_blank_values=True).items()}
            form.update({k: v[-1] for k, v in query.items() if k not in form})
            return oauth_token(self, form)
        if not path.startswith("/api/"):
            raise not_found("resource")
        with STATE.lock:
            user = authenticate(self.headers.get("Authorization"))
        for r_method, pattern, fn in ROUTES:
            match = pattern.match(path)
            if match and r_method == method:
                with STATE.lock:
                    return fn(user, query, match.groupdict(), body)
        raise not_found("resource")

def main():
    global STATE
    here = __file__.rsplit("/", 1)[0] if "/" in __file__ else "."
    parser = argparse.ArgumentParser(description="Stand-in REST backend for the cooking app")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=f"{here}/data.json")
    args = parser.parse_args()
    STATE = State(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print(f"LISTENING {server.server_address[1]}", flush=True)
    print(f"stub: serving {args.data}", file=sys.stderr)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass

if __name__ == "__main__":
    main()
