#!/usr/bin/env python3
"""Writes the flat dependency list of pom.xml (between the android-deps markers).

Google's POMs name AAR dependencies without <type>aar</type>, pin hard ranges and publish
Kotlin-multiplatform roots whose jar is empty, so plain Maven resolution fails on them. This walks the
POMs of the roots in tools/android-deps.txt, keeps the highest version of each artifact (as Gradle
does), follows Gradle metadata 'available-at' to the -jvm/-android variant, reads each packaging and
writes one <dependency> per artifact with its type and no transitive dependencies.
Run once after changing a root: python3 tools/android-deps.py  (needs the registry; MVN_ARGS is passed on).
"""
import concurrent.futures, json, os, re, subprocess, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.environ.get("M2_REPO", os.path.expanduser("~/.m2/repository"))
SKIP = {l.split()[0] for l in open(os.path.join(ROOT, "tools/android-deps-skip.txt")) if l.strip() and not l.startswith("#")}


def path(g, a, v, ext):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.{ext}")


def fetch(g, a, v, ext="pom"):
    p = path(g, a, v, ext)
    if not os.path.exists(p):
        subprocess.run(["mvn", "-q", "-B", *os.environ.get("MVN_ARGS", "").split(), "dependency:get",
                        f"-Dartifact={g}:{a}:{v}:{ext}", "-Dtransitive=false"], capture_output=True)
    return p if os.path.exists(p) else None


def vkey(v):
    return [(0, int(x), "") if x.isdigit() else (1, 0, x) for x in re.split(r"[.\-]", v)]


def strip(tag):
    return tag.split("}")[-1]


def read_pom(g, a, v, seen=None):
    """(packaging, [(g, a, v)]) of the compile/runtime dependencies, with parents' properties."""
    p = fetch(g, a, v)
    if not p:
        raise SystemExit(f"no pom for {g}:{a}:{v}")
    root = ET.parse(p).getroot()
    kids = {strip(c.tag): c for c in root}
    props, managed = {"project.version": v, "project.groupId": g, "pom.version": v}, {}
    if "parent" in kids:
        pk = {strip(c.tag): c.text for c in kids["parent"]}
        _, _, pprops, pman = read_pom_full(pk["groupId"], pk["artifactId"], pk["version"])
        props.update(pprops)
        managed.update(pman)
        props.setdefault("project.parent.version", pk["version"])
    if "properties" in kids:
        props.update({strip(c.tag): (c.text or "").strip() for c in kids["properties"]})

    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    if "dependencyManagement" in kids:
        for d in kids["dependencyManagement"].iter():
            if strip(d.tag) == "dependency":
                dk = {strip(c.tag): sub((c.text or "").strip()) for c in d}
                managed[(dk.get("groupId"), dk.get("artifactId"))] = dk.get("version")
    deps = []
    if "dependencies" in kids:
        for d in kids["dependencies"]:
            dk = {strip(c.tag): sub((c.text or "").strip()) for c in d}
            if dk.get("scope", "compile") not in ("compile", "runtime") or dk.get("optional") == "true":
                continue
            ver = dk.get("version") or managed.get((dk["groupId"], dk["artifactId"]))
            if not ver:
                continue
            deps.append((dk["groupId"], dk["artifactId"], re.sub(r"[\[\]()]", "", ver).split(",")[0]))
    pk = kids.get("packaging")
    return (pk.text.strip() if pk is not None and pk.text else "jar"), deps, props, managed


def read_pom_full(g, a, v):
    return read_pom(g, a, v)


def available_at(g, a, v):
    """The -jvm/-android artifact that Gradle metadata points a multiplatform root at, if any."""
    if "published-with-gradle-metadata" not in open(path(g, a, v, "pom")).read():
        return None
    m = fetch(g, a, v, "module")
    if not m:
        return None
    for variant in json.load(open(m)).get("variants", []):
        at = variant.get("available-at")
        plat = variant.get("attributes", {}).get("org.jetbrains.kotlin.platform.type")
        if at and plat in ("jvm", "androidJvm"):
            return at["group"], at["module"], at["version"]
    return None


def main():
    roots = [l.split()[0].split(":") for l in open(os.path.join(ROOT, "tools/android-deps.txt"))
             if l.strip() and not l.startswith("#")]
    best, types, todo = {}, {}, [tuple(r) for r in roots]
    pool = concurrent.futures.ThreadPoolExecutor(8)
    while todo:
        top = {}
        for t in todo:
            if t[:2] not in top or vkey(t[2]) > vkey(top[t[:2]][2]):
                top[t[:2]] = t
        todo = [t for t in top.values() if f"{t[0]}:{t[1]}" not in SKIP and
                (t[:2] not in best or vkey(t[2]) > vkey(best[t[:2]]))]
        todo = [t for t in dict.fromkeys(todo) if fetch(*t) or print(f"not served, kept the lower: {':'.join(t)}")]
        for t in todo:
            best[t[:2]] = t[2]
        results = list(pool.map(lambda t: (t, read_pom(*t)), todo))
        todo = []
        for t, (packaging, deps, _, _) in results:
            alt = available_at(*t) if packaging != "aar" else None
            if alt:
                todo.append(alt)
            types[t] = "aar" if packaging == "aar" else ("pom" if alt else "jar")
            todo.extend(deps)
    lines = []
    for (g, a), v in sorted(best.items()):
        kind = types[(g, a, v)]
        if kind == "pom":
            continue
        type_line = "<type>aar</type>" if kind == "aar" else ""
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                     f"{type_line}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                     f"</exclusion></exclusions></dependency>")
    pom = os.path.join(ROOT, "pom.xml")
    text = open(pom).read()
    text = re.sub(r"(<!-- BEGIN android-deps -->\n).*?(\s*<!-- END android-deps -->)",
                  lambda m: m.group(1) + "\n".join(lines) + m.group(2), text, flags=re.S)
    open(pom, "w").write(text)
    print(f"{len(lines)} artifacts, {sum(1 for t in types.values() if t == 'aar')} AAR")


main()
