#!/usr/bin/env python3
"""Build steps that Maven has no plugin for, run from the project's root by pom.xml:
unpacks the AARs that dependency:copy-dependencies left in target/aars (classes into
target/classes), makes R and the resource package with Debian's aapt, writes the
config Robolectric reads, and builds the JNI stand-ins of stubs/jni into target/native.
Usage: android_build.py JAVA_HOME"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
T = os.path.abspath("target")
GEN = os.path.join(T, "generated-sources", "r")
APK = os.path.join(T, "resources.ap_")


def unpack():
    """Each AAR into target/aar/NAME; its classes.jar and libs/*.jar into target/classes."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, "aar", name)
        shutil.rmtree(out, ignore_errors=True)
        zipfile.ZipFile(aar).extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(T, "classes"), [n for n in z.namelist() if n.endswith(".class")])
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        rtxt = os.path.join(out, "R.txt")
        libs.append((name, out, package, os.path.exists(rtxt) and os.path.getsize(rtxt) > 0))
    return libs


def dedupe_attrs(res, seen):
    """aapt refuses an attr that two libraries both define: keep the first definition, and make
    later ones bare references (inside declare-styleable) or drop them (at the top level)."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        tree = ET.parse(path)
        root, changed, mine = tree.getroot(), False, set()
        for parent in [root] + root.findall("declare-styleable"):
            for attr in list(parent.findall("attr")):
                name = attr.get("name")
                if name.startswith("android:") or (attr.get("format") is None and len(attr) == 0):
                    continue
                if name in seen:
                    changed = True
                    if parent is root:
                        root.remove(attr)
                    else:
                        attr.attrib.pop("format", None)
                        attr.clear()
                        attr.set("name", name)
                else:
                    mine.add(name)
        seen |= mine
        if changed:
            tree.write(path, encoding="utf-8", xml_declaration=True)


def rename_layouts(res, other):
    """Support and androidx appcompat hold layouts of the same names that name different widget
    classes: give the support copies a prefix (and their includes), and return the names."""
    names = [os.path.basename(p)[:-4] for p in glob.glob(os.path.join(res, "layout*", "*.xml"))
             if os.path.exists(os.path.join(other, os.path.relpath(p, res)))]
    names = sorted(set(names))
    for path in glob.glob(os.path.join(res, "layout*", "*.xml")):
        name = os.path.basename(path)[:-4]
        if name not in names:
            continue
        text = re.sub(r"@layout/(\w+)", lambda m: "@layout/support_" + m.group(1) if m.group(1) in names else m.group(0),
                      open(path).read())
        os.remove(path)
        open(os.path.join(os.path.dirname(path), "support_" + name + ".xml"), "w").write(text)
    return names


def point_support_layouts(package, names):
    """The support library reads R.layout fields at run time: point them at the renamed copies."""
    path = os.path.join(GEN, *package.split("."), "R.java")
    text = open(path).read()
    start = text.index("public static final class layout")
    end = text.index("}", start)
    block = text[start:end]
    ids = dict(re.findall(r"int (\w+)=(0x[0-9a-f]+);", block))
    for name in names:
        block = re.sub(r"int %s=0x[0-9a-f]+;" % name, "int %s=%s;" % (name, ids["support_" + name]), block)
    open(path, "w").write(text[:start] + block + text[end:])


def resources(libs):
    shutil.rmtree(os.path.join(T, "res"), ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    # androidx first, so that its layouts keep the plain names; aapt lets the first -S win
    ordered = sorted((l for l in libs if os.path.isdir(os.path.join(l[1], "res"))),
                     key=lambda l: (l[0].startswith("com.android.support"), l[0]))
    seen, dirs, renamed = set(), [], []
    for name, out, package, _ in ordered:
        res = os.path.join(T, "res", name)
        shutil.copytree(os.path.join(out, "res"), res)
        dedupe_attrs(res, seen)
        if name.startswith("com.android.support.appcompat"):
            other = [os.path.join(T, "res", n) for n, _, p, _ in ordered if p == "androidx.appcompat"][0]
            renamed = rename_layouts(res, other)
        dirs.append(res)
    extra = sorted({package for _, _, package, r in libs if r})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-S", os.path.abspath("src/main/res")]
    for d in dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(extra), "-J", GEN, "-F", APK]
    subprocess.check_call(cmd)
    for package in {p for n, _, p, r in libs if r and n.startswith("com.android.support")}:
        point_support_layouts(package, renamed)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obreria.devicebase\n"
                % (MANIFEST, APK))


def native(java_home):
    out = os.path.join(T, "native")
    os.makedirs(out, exist_ok=True)
    inc = os.path.join(java_home, "include")
    for src in glob.glob("stubs/jni/*.c"):
        lib = os.path.join(out, "lib" + os.path.basename(src)[:-2] + ".so")
        subprocess.check_call(["gcc", "-shared", "-fPIC", "-O2", "-I", inc, "-I", os.path.join(inc, "linux"),
                               "-o", lib, src])


if __name__ == "__main__":
    resources(unpack())
    test_config()
    native(sys.argv[1])
