#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources), run from the project root.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: classes.jar and libs/*.jar go
   to target/classes (test-only AARs to target/test-classes), res/ is rewritten for Debian's aapt 1.
2. Runs aapt over src/main/res, stubs/res and the libraries' res: target/resources.ap_ and R.txt.
3. Writes one R class per library package (its own R.txt names, aapt's ids) to
   target/generated-sources/r; the three committed R classes are compiled as they are, and each of
   their values is checked against aapt's.
4. Writes Robolectric's com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
COMMITTED = {'de.lantefen.anchorsentry': 'src/main/java/de/lantefen/anchorsentry/R.java',
             'de.lantefen.numberpickerpreference': 'src/main/java/de/lantefen/numberpickerpreference/R.java',
             'splitties.material.colors': 'src/main/java/splitties/material/colors/R.java'}
STUB_RES = {'com.brinotor.android.nms': 'stubs/res'}


def fix_res(src, dst):
    """Copies an AAR's res dir, rewriting what aapt 1 can't read."""
    macros = {}
    for f in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value.strip()
    renamed = {}
    for d in os.listdir(src):
        v = re.search(r'-v(\d+)', d)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            if f.startswith('$'):
                renamed[f.split('.')[0][1:]] = True
    for d in os.listdir(src):
        v = re.search(r'-v(\d+)', d)
        if v and int(v.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            out = os.path.join(dst, d, f.lstrip('$'))
            if not f.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            s = open(path, encoding='utf-8').read()
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
            s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'@([\w:]*)(drawable|anim|animator|color|layout)/\$', r'@\1\2/', s)
            if d.startswith('values'):
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<attr name="android:lStar"\s*/>', '', s)
                s = re.sub(r'<item name="android:lStar">[^<]*</item>', '', s)
                s = re.sub(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?', r'<attr \1', s)
                s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                           r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            else:
                s = re.sub(r'\s(android:)?lStar="[^"]*"', '', s)
                s = re.sub(r'"@id/', '"@+id/', s)
            open(out, 'w', encoding='utf-8').write(s)


def unpack_aars():
    main = {os.path.basename(a) for a in glob.glob(os.path.join(T, 'aars/main/*.aar'))}
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars/all/*.aar'))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, 'aar', name)
        classes = os.path.join(T, 'classes' if os.path.basename(aar) in main else 'test-classes')
        if not os.path.exists(os.path.join(d, '.done')):
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')
                                               or n.endswith('.kotlin_module') or '/services/' in n])
            if os.path.isdir(os.path.join(d, 'res')):
                fix_res(os.path.join(d, 'res'), os.path.join(d, 'res-fixed'))
            open(os.path.join(d, '.done'), 'w').close()
        package = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read()).group(1)
        libs.append((name, d, package))
    return libs


def read_rtxt(path):
    """R.txt rows: (kind, type, name) -> value text."""
    rows = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return rows


def stub_symbols(res):
    """Symbols a stand-in's res dir defines: (type, name) pairs."""
    syms = set()
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            s = open(os.path.join(res, d, f), encoding='utf-8').read()
            if d.startswith('values'):
                syms |= {(t, n) for t, n in re.findall(r'<(string|color|dimen|style)\s+name="([^"]+)"', s)}
            else:
                syms.add((d.split('-')[0], f.split('.')[0]))
            syms |= {('id', n) for n in re.findall(r'@\+id/(\w+)', s)}
    return {(t, n.replace('.', '_')) for t, n in syms}


def write_r(package, symbols, rows, out):
    by_type = {}
    for t, n in sorted(symbols):
        # attrs aapt 1 can't know (android:lStar, API 31) keep their index field: the library's own
        # attr of that name stands in, which these libraries read in the same place
        key = (t, n) if (t, n) in rows else (t, n.replace('_android_', '_'))
        if key in rows:
            by_type.setdefault(t, {})[n] = rows[key]
    lines = ['package %s;' % package, '', 'public final class R {']
    for t in sorted(by_type):
        lines.append('  public static final class %s {' % t)
        for n, (kind, value) in sorted(by_type[t].items()):
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (n, value))
            else:
                lines.append('    public static final int %s = %s;' % (n, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')


def check_committed(rows):
    """Each value of a committed R class must be aapt's value for that symbol."""
    bad = []
    for package, path in COMMITTED.items():
        cls = None
        src = open(path).read()
        for m in re.finditer(r'class (\w+) \{|int(\[\])? (\w+)(?: = ([^;]*))?;', src):
            if m.group(1):
                cls = m.group(1)
                continue
            t, name = cls, m.group(3)
            value = m.group(4) or '0'
            if m.group(2):
                ours = [int(x) for x in re.findall(r'-?\d+', value)]
                kind, theirs = rows.get((t, name), ('int[]', 'missing'))
                theirs = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', theirs)] if theirs != 'missing' else None
            else:
                ours = int(value)
                kind, theirs = rows.get((t, name), ('int', 'missing'))
                theirs = None if theirs == 'missing' else int(theirs, 16) if t != 'styleable' else int(theirs)
            if ours != theirs:
                bad.append('%s.R.%s.%s: committed %s, aapt %s' % (package, t, name, ours, theirs))
    return bad


def main():
    libs = unpack_aars()
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    res_dirs = ['src/main/res'] + list(STUB_RES.values()) + \
               [os.path.join(d, 'res-fixed') for _, d, _ in libs if os.path.isdir(os.path.join(d, 'res-fixed'))]
    gen = os.path.join(T, 'aapt-gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-A', 'src/main/assets', '-J', gen,
           '--custom-package', 'de.lantefen.anchorsentry', '-F', os.path.join(T, 'resources.ap_'),
           '--output-text-symbols', gen]
    for r in res_dirs:
        cmd += ['-S', r]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + result.stderr[-6000:])
    rows = read_rtxt(os.path.join(gen, 'R.txt'))
    out = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(out, ignore_errors=True)
    packages = {}
    for name, d, package in libs:
        rtxt = os.path.join(d, 'R.txt')
        if os.path.exists(rtxt) and package not in COMMITTED:
            packages.setdefault(package, set()).update(read_rtxt(rtxt).keys())
    for package, res in STUB_RES.items():
        packages.setdefault(package, set()).update(stub_symbols(res))
    for package, symbols in packages.items():
        if symbols:
            write_r(package, symbols, rows, out)
    bad = check_committed(rows)
    if bad:
        sys.exit('committed R values differ from aapt:\n' + '\n'.join(bad[:50]))
    cfg = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, 'test_config.properties'), 'w').write(
        'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=de.lantefen.anchorsentry\n'
        % (os.path.join(T, 'resources.ap_'), manifest))


if __name__ == '__main__':
    main()
