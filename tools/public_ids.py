#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and gen_ids.xml (both ignored by git) so that aapt gives
every resource under src/main/res the number that the committed R.java holds for it."""
import os, re, sys

root = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(root, "src/main/res")
rjava = os.path.join(root, "src/main/java/com/zalveno/familykid/R.java")

ids, kind = {}, None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)=(0x7f[0-9a-f]{6});", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

found = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "attr": "attr", "string-array": "array", "integer-array": "array",
              "array": "array", "bool": "bool", "integer": "integer"}
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind != "values":
            found.add((kind, name.split(".")[0]))
            continue
        if name in ("public.xml", "gen_ids.xml"):
            continue
        text = open(path, encoding="utf-8").read()
        for tag, item_type, rname in re.findall(r'<([\w-]+)(?:\s+type="(\w+)")?\s+name="([\w.]+)"', text):
            rtype = item_type if tag == "item" and item_type else VALUE_TAGS.get(tag)
            if rtype:
                found.add((rtype, rname))

public = [(k, n) for k, n in sorted(found) if k != "id"]
missing = [f"{k}/{n}" for k, n in public if (k, n.replace(".", "_")) not in ids]
if missing:
    sys.exit("resources that R.java does not hold: " + ", ".join(missing))

with open(os.path.join(res, "values/gen_ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for k, n in sorted(ids):
        if k == "id":
            out.write(f'  <item type="id" name="{n}"/>\n')
    out.write("</resources>\n")
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for k, n in public + [key for key in sorted(ids) if key[0] == "id"]:
        out.write(f'  <public type="{k}" name="{n}" id="{ids[(k, n.replace(".", "_"))]}"/>\n')
    out.write("</resources>\n")
