#!/usr/bin/env python3
"""Android build step for Maven (generate-sources).

Unpacks the AAR dependencies (classes.jar and libs/*.jar onto the class path), rewrites their
res/ into a form Debian's aapt (aapt1) accepts, runs aapt to pack target/resources.ap_ and make
R for com.galridex, com.example.sportswidget and each library package, compiles the R classes
and writes Robolectric's test_config.properties.
Usage: python3 tools/android_build.py <maven local repository>
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
WORK = os.path.join(TARGET, "android")
APP_PACKAGES = ["com.galridex", "com.example.sportswidget"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = "org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar"


def aar_scopes():
    """Maps each copied AAR file name to its Maven scope."""
    scopes = {}
    with open(os.path.join(TARGET, "aar-list.txt")) as f:
        for line in f:
            parts = line.strip().split(":")
            if len(parts) >= 5 and parts[2] == "aar":
                group, artifact, version, scope = parts[0], parts[1], parts[-2], parts[-1].split()[0]
                scopes["%s.%s-%s.aar" % (group, artifact, version)] = scope
    return scopes


def extract_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name in ("META-INF/MANIFEST.MF",) or name.startswith("META-INF/versions/"):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(entry))


MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def rewrite_res(res_dir, macros, referenced_ids):
    """Rewrites one library res folder in place for aapt1."""
    for path in glob.glob(os.path.join(res_dir, "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        orig = text
        text = MACRO.sub("", text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr\b[^>]*\bname="android:[^"]+"[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe_styleable, text, flags=re.S)
        referenced_ids.update(re.findall(r'"@id/([A-Za-z0-9_.]+)"', text))
        if text != orig:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def dedupe_styleable(match):
    seen = set()

    def one(m):
        if m.group(1) in seen:
            return ""
        seen.add(m.group(1))
        return m.group(0)
    return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*/>', one, match.group(0))


def read_symbols(path):
    """R.txt lines keyed by (type, name)."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, keys, final):
    by_type = {}
    for key in sorted(keys):
        if key in final:
            by_type.setdefault(key[0], []).append((key[1],) + final[key])
    out = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        out.append("  public static final class %s {" % rtype)
        for name, jtype, value in by_type[rtype]:
            out.append("    public static final %s %s = %s;" % (jtype, name.replace(".", "_"), value))
        out.append("  }")
    out.append("}")
    path = os.path.join(WORK, "r", package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(out) + "\n")
    return path


def framework_extra(repo, lib_res_dirs):
    """Packs API 31+ framework attrs and colours that library res use and API 29 lacks, under their
    real ids, so that aapt can link against them."""
    used = set()
    for res in lib_res_dirs:
        for path in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            used.update(("attr", n) for n in re.findall(r"android:([A-Za-z_]+)", text))
            used.update(("attr", n) for n in re.findall(r"\?android:attr/([A-Za-z_]+)", text))
            used.update(("color", n) for n in re.findall(r"@android:color/([A-Za-z0-9_]+)", text))
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    have = set(re.findall(r"spec resource 0x[0-9a-f]+ android:(\w+)/(\w+)", dump))
    missing = sorted(k for k in used if k not in have)
    jar = os.path.join(repo, ANDROID_ALL)
    ids = {}
    for rtype in ("attr", "color"):
        javap = subprocess.run(["javap", "-constants", "-classpath", jar, "android.R$" + rtype],
                               capture_output=True, text=True).stdout
        for name, value in re.findall(r"public static final int (\w+) = (-?\d+);", javap):
            ids[(rtype, name)] = int(value) & 0xffffffff
    missing = [k for k in missing if k in ids]
    base = os.path.join(WORK, "framework-extra")
    shutil.rmtree(base, ignore_errors=True)
    os.makedirs(os.path.join(base, "res", "values"))
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for rtype, name in missing:
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, ids[(rtype, name)]))
        if rtype == "attr":
            lines.append('  <attr name="%s" format="float|color|reference|boolean|integer|dimension"/>' % name)
        else:
            lines.append('  <color name="%s">#ff000000</color>' % name)
    lines.append("</resources>")
    with open(os.path.join(base, "res", "values", "public.xml"), "w") as f:
        f.write("\n".join(lines) + "\n")
    with open(os.path.join(base, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(base, "framework-extra.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(base, "AndroidManifest.xml"),
                    "-S", os.path.join(base, "res"), "-F", apk], check=True, capture_output=True)
    return apk


def main():
    repo = sys.argv[1]
    inputs = sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar")))
    sources = [os.path.join(ROOT, "src/main/AndroidManifest.xml")]
    for d in ("src/main/res", "src/main/assets"):
        sources += sorted(glob.glob(os.path.join(ROOT, d, "**", "*"), recursive=True))
    sig = hashlib.sha1()
    for path in inputs + sources + [os.path.abspath(__file__)]:
        if os.path.isfile(path):
            st = os.stat(path)
            sig.update(("%s %d %d\n" % (path, st.st_size, st.st_mtime_ns)).encode())
    stamp = os.path.join(WORK, "stamp")
    if os.path.exists(stamp) and open(stamp).read() == sig.hexdigest() \
            and os.path.isdir(os.path.join(TARGET, "classes", "com", "galridex")):
        return
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(WORK)
    scopes = aar_scopes()
    lib_res, lib_symbols = [], {}
    for aar in inputs:
        name = os.path.basename(aar)
        test = scopes.get(name) == "test"
        dest = os.path.join(TARGET, "test-classes" if test else "classes")
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for entry in names:
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    extract_jar(z.read(entry), dest)
            if test:
                continue
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            res_entries = [e for e in names if e.startswith("res/") and not e.endswith("/")]
            if res_entries:
                res_dir = os.path.join(WORK, "libres", name[:-4], "res")
                for entry in res_entries:
                    path = os.path.join(res_dir, entry[4:])
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as f:
                        f.write(z.read(entry))
                lib_res.append(res_dir)
            if "R.txt" in names:
                keys = lib_symbols.setdefault(package, set())
                for line in z.read("R.txt").decode("utf-8").splitlines():
                    parts = line.split(None, 3)
                    if len(parts) == 4:
                        keys.add((parts[1], parts[2]))
    macros = {}
    for res in lib_res:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                macros.update(MACRO.findall(f.read()))
    referenced = set()
    for res in lib_res:
        rewrite_res(res, macros, referenced)
    ids_dir = os.path.join(WORK, "libres", "ids", "res", "values")
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '  <item type="id" name="%s"/>\n' % n for n in sorted(referenced)))
    extra = framework_extra(repo, lib_res)
    rdir = os.path.join(WORK, "r")
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK, "-I", extra,
           "-S", os.path.join(ROOT, "src/main/res")]
    for res in lib_res + [os.path.dirname(ids_dir)]:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", rdir, "--output-text-symbols", rdir, "-F", os.path.join(TARGET, "resources.ap_")]
    run = subprocess.run(cmd, capture_output=True, text=True)
    if run.returncode != 0:
        sys.stderr.write(run.stdout + run.stderr)
        sys.exit("aapt failed")
    final = read_symbols(os.path.join(rdir, "R.txt"))
    os.remove(os.path.join(rdir, APP_PACKAGES[0].replace(".", "/"), "R.java"))
    r_files = [write_r(p, final.keys(), final) for p in APP_PACKAGES]
    for package, keys in lib_symbols.items():
        if package not in APP_PACKAGES:
            r_files.append(write_r(package, keys, final))
    listing = os.path.join(WORK, "r-sources.txt")
    with open(listing, "w") as f:
        f.write("\n".join(r_files) + "\n")
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(TARGET, "classes"),
                    "@" + listing], check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGES[0])
    with open(stamp, "w") as f:
        f.write(sig.hexdigest())


if __name__ == "__main__":
    main()
