#!/usr/bin/env python3
"""Puts each source file that does not compile yet on its part's left-out list (leftout/<part>.txt).

Runs `mvn -o -B compile` (MVN_ARGS is passed on), reads the Kotlin and Java errors, lists every file
that has one, and builds again until the build passes; a file left out can make the files that use
it fail in the next round. `--retry` first takes every entry off the lists, to find what compiles now.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
PARTS = [  # (list, prefixes) in order; the first match wins
    ("views", ["com/galvoria/client/databinding/", "com/galvoria/client/util/ui/"]),
    ("main-screens", [f"com/galvoria/client/ui/{d}/" for d in ("activities", "fragments", "dialogs", "adapters")]),
    ("feature-screens", ["com/galvoria/client/ui/"]),
    ("app-layer", ["com/galvoria/client/"]),
    ("sdk-network", [f"evlaria/{d}/" for d in ("connection", "account", "chat", "analytics", "reporting")]),
    ("sdk-location", [f"evlaria/{d}/" for d in ("location", "controllers", "device", "bluetooth")]),
    ("sdk-tasks", [f"evlaria/{d}/" for d in ("content", "contents", "driver", "shift", "actions", "tasks", "history",
                                              "customer", "routeoptimization")]),
    ("sdk-core", ["evlaria/"]),
    ("helpers", [""]),
    ("stubs", []),
]
ERR = re.compile(r"^\[ERROR\] (?:.*?/target/app-src/)([^:\s]+\.(?:kt|java))[:\s]")
WAITS = "# does not compile yet: waits on a class, member or resource that is missing or itself left out"
SUPER = re.compile(r"^\[ERROR\]\s+class ([\w.$]+), unresolved supertypes")


def part(rel):
    if rel.startswith("stubs/"):
        return "stubs"
    return next(name for name, prefixes in PARTS if any(rel.startswith(p) for p in prefixes))


def read_lists():
    lists = {}
    for name, _ in PARTS:
        path = os.path.join(ROOT, "leftout", name + ".txt")
        lists[name] = open(path).read().splitlines() if os.path.exists(path) else []
    return lists


def write_lists(lists):
    os.makedirs(os.path.join(ROOT, "leftout"), exist_ok=True)
    for name, lines in lists.items():
        with open(os.path.join(ROOT, "leftout", name + ".txt"), "w") as f:
            f.write("\n".join(lines) + ("\n" if lines else ""))


def file_of(cls):
    """The source file that declares a class named in a Kotlin 'unresolved supertypes' line."""
    parts = cls.split(".")
    for i in range(len(parts) - 1, 0, -1):
        pkg, name = "/".join(parts[:i]), parts[i]
        for ext in (".kt", ".java"):
            if os.path.exists(os.path.join(SRC, pkg, name + ext)):
                return f"{pkg}/{name}{ext}"
        d = os.path.join(SRC, pkg)
        if os.path.isdir(d):
            for f in sorted(os.listdir(d)):
                if f.endswith(".kt") and re.search(rf"\b(class|interface|object) {name}\b", open(os.path.join(d, f)).read()):
                    return f"{pkg}/{f}"
    return None


def main():
    lists = read_lists()
    if "--retry" in sys.argv:
        for name, lines in lists.items():
            kept, skipping = [], False
            for l in lines:
                if l.startswith("#"):
                    skipping = l == WAITS
                if not skipping:
                    kept.append(l)
            lists[name] = kept
    for rnd in range(1, 40):
        write_lists(lists)
        out = subprocess.run(["mvn", "-o", "-B", *os.environ.get("MVN_ARGS", "").split(), "compile"], cwd=ROOT,
                             capture_output=True, text=True).stdout
        bad = set()
        for line in out.splitlines():
            m = ERR.match(line)
            if m:
                rel = m.group(1)
                bad.add(rel if os.path.exists(os.path.join(SRC, rel)) else "stubs/java/" + rel)
            m = SUPER.match(line)
            if m and file_of(m.group(1)):
                bad.add(file_of(m.group(1)))
        if "BUILD SUCCESS" in out:
            print(f"round {rnd}: build passes")
            return
        if not bad:
            print(out[-3000:])
            sys.exit(f"round {rnd}: the build fails with no file to leave out")
        print(f"round {rnd}: {len(bad)} files left out", flush=True)
        for rel in sorted(bad):
            name = part(rel)
            if WAITS not in lists[name]:
                lists[name].append(WAITS)
            if rel not in lists[name]:
                lists[name].append(rel)


main()
