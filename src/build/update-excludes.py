#!/usr/bin/env python3
"""Rewrites src/build/excludes.txt: the files of src/main/java that do not compile yet.

Starts from nothing excluded, compiles Kotlin (kotlinc, with the Java sources beside it) and then
Java (javac) against the build's class path, drops every file that has an error, and repeats until
both compile. Run `mvn -B compile` once first (it unpacks the AARs and generates R).
Usage: python3 src/build/update-excludes.py [--keep] [--slow]   (--keep: start from the current list;
--slow: drop only the files that fail each compile, without excluding at once the files that import a
class whose file is excluded)
"""
import glob, os, re, shutil, subprocess, sys, tempfile

BASE = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = os.path.join(BASE, "src/main/java")
LIST = os.path.join(BASE, "src/build/excludes.txt")
M2 = os.path.expanduser("~/.m2/repository/org/jetbrains")


def classpath():
    out = os.path.join(tempfile.gettempdir(), "im-cp.txt")
    subprocess.run(["mvn", "-B", "-o", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + out],
                   cwd=BASE, check=True, stdout=subprocess.DEVNULL)
    return open(out).read().strip() + ":" + os.path.join(BASE, "target/classes")


def kotlinc_cp():
    jars = []
    for pat in ["kotlin/kotlin-compiler/2.1.21/*.jar", "kotlin/kotlin-stdlib/2.1.21/*.jar",
                "kotlin/kotlin-script-runtime/2.1.21/*.jar", "kotlin/kotlin-reflect/*/*.jar",
                "intellij/deps/trove4j/*/*.jar", "annotations/13.0/*.jar", "kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar"]:
        jars += sorted(glob.glob(os.path.join(M2, pat)))[-1:]
    return ":".join(jars)


def sources(ext):
    return sorted(os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*" + ext, recursive=True))


def extra_sources():
    return (glob.glob(os.path.join(BASE, "stubs/**/*.java"), recursive=True)
            + glob.glob(os.path.join(BASE, "target/generated-sources/r/**/*.java"), recursive=True))


def failing(output, ext):
    bad = set()
    for m in re.finditer(r"^(?:e: (?:file://)?)?([^\s:]+\%s):[\d:]+ error" % ext, output, re.M):
        path = os.path.join(BASE, m.group(1))
        if path.startswith(SRC + "/"):
            bad.add(os.path.relpath(path, SRC))
        else:
            sys.exit("error outside src/main/java:\n" + output[m.start():m.start() + 600])
    return bad


def strip_code(text):
    """The code without comments and string literals (for finding the names it uses)."""
    return re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', " ", text, flags=re.S)


class Refs:
    """Which classes each source file defines and names: for excluding, without a compile, the files
    that import a class whose every definition is excluded (they cannot compile either)."""

    def __init__(self):
        self.defs = {}  # fully qualified top-level name -> files (None: a file outside src/main/java)
        self.uses = {}  # file -> [(name, certain)]; certain: an import, else a same-package name
        texts = {}
        for f in sources(".java") + sources(".kt"):
            texts[f] = open(os.path.join(SRC, f), encoding="utf-8", errors="replace").read()
        extra = {p: open(p, encoding="utf-8", errors="replace").read() for p in extra_sources()}
        for f, text in list(texts.items()) + list(extra.items()):
            m = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
            pkg = m.group(1) if m else ""
            names = {os.path.splitext(os.path.basename(f))[0]}
            if f.endswith(".kt"):
                names |= set(re.findall(r"^(?:[a-z]+\s+)*(?:class|object|interface)\s+(\w+)", text, re.M))
            for n in names:
                self.defs.setdefault(pkg + "." + n, set()).add(f if f in texts else None)
        for f, text in texts.items():
            m = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
            pkg = m.group(1) if m else ""
            uses = []
            for imp in re.findall(r"^\s*import\s+(?:static\s+)?([\w.]+)\s*;?\s*$", text, re.M):
                parts = imp.split(".")
                for i in range(len(parts), 0, -1):
                    if ".".join(parts[:i]) in self.defs:
                        uses.append((".".join(parts[:i]), True))
                        break
            me = os.path.splitext(os.path.basename(f))[0]
            for word in set(re.findall(r"\b([A-Z]\w*)\b", strip_code(text))):
                if word != me and pkg + "." + word in self.defs:
                    uses.append((pkg + "." + word, False))
            self.uses[f] = uses

    def propagate(self, excluded):
        """Adds the files that use a class defined only in excluded files; returns those added by a
        same-package name only (not certain: a local name may hide the class)."""
        unsure = set()
        while True:
            gone = {n for n, fs in self.defs.items() if None not in fs and fs <= excluded}
            more = {}
            for f, uses in self.uses.items():
                if f not in excluded:
                    hit = [certain for n, certain in uses if n in gone]
                    if hit:
                        more[f] = any(hit)
            if not more:
                return unsure
            excluded |= set(more)
            unsure |= {f for f, certain in more.items() if not certain}


def main():
    cp = classpath()
    kcp = kotlinc_cp()
    excluded = set()
    if "--keep" in sys.argv and os.path.exists(LIST):
        excluded = set(l.strip() for l in open(LIST) if l.strip())
    work = tempfile.mkdtemp()
    refs = Refs() if "--slow" not in sys.argv else None
    unsure = set()
    retried = False
    while True:
        java = [f for f in sources(".java") if f not in excluded]
        kt = [f for f in sources(".kt") if f not in excluded]
        kout = os.path.join(work, "k")
        shutil.rmtree(kout, ignore_errors=True)
        if kt:
            r = subprocess.run(["java", "-Xmx2g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                                "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn",
                                "-cp", cp + ":" + kcp, "-d", kout]
                               + [os.path.join(SRC, f) for f in kt + java] + extra_sources(),
                               capture_output=True, text=True, cwd=BASE)
            bad = failing(r.stdout + r.stderr, ".kt")
            if r.returncode != 0 and not bad:
                sys.exit(r.stdout + r.stderr)
            if bad:
                excluded |= bad
                if refs:
                    unsure |= refs.propagate(excluded)
                print("kotlin: %d more excluded" % len(bad), flush=True)
                continue
        jout = os.path.join(work, "j")
        shutil.rmtree(jout, ignore_errors=True)
        argfile = os.path.join(work, "files")
        with open(argfile, "w") as f:
            f.write("\n".join([os.path.join(SRC, x) for x in java] + extra_sources()))
        r = subprocess.run(["javac", "-J-Xmx2g", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                            "--release", "17", "-cp", cp + ":" + kout, "-d", jout, "@" + argfile],
                           capture_output=True, text=True, cwd=BASE)
        bad = failing(r.stdout + r.stderr, ".java")
        if r.returncode != 0 and not bad:
            sys.exit(r.stdout + r.stderr)
        if not bad:
            if refs and unsure and not retried:
                # the files dropped only for a same-package name get one more try
                print("retrying %d files excluded by name only" % len(unsure), flush=True)
                excluded -= unsure
                unsure = set()
                retried = True
                continue
            break
        excluded |= bad
        if refs:
            unsure |= refs.propagate(excluded)
        print("java: %d more excluded" % len(bad), flush=True)
    with open(LIST, "w") as f:
        f.write("".join(x + "\n" for x in sorted(excluded)))
    first = subprocess.run(["git", "ls-tree", "-r", "--name-only", "4617ebd", "src/main/java"], cwd=BASE,
                           capture_output=True, text=True).stdout.split()
    new = sorted(x for x in excluded if "src/main/java/" + x not in first)
    if new:
        print("NOT IN THE FIRST COMMIT, yet excluded (they should compile):\n  " + "\n  ".join(new))
    print("%d files excluded, %d compile" % (len(excluded), len(sources(".java")) + len(sources(".kt")) - len(excluded)))


if __name__ == "__main__":
    main()
