"""Writes an R class for each library package from the library's own R.txt, with the values that
aapt gave the merged resources (target/rtxt/R.txt)."""
import os, re, sys

merged_txt, out_dir, aar_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
merged = {}
for line in open(merged_txt):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    merged[(typ, name)] = (kind, value)
done = set()
for d in aar_dirs:
    r_txt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not (os.path.isfile(r_txt) and os.path.isfile(manifest)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if package in done or package == 'com.cysazo':
        continue
    done.add(package)
    classes = {}
    for line in open(r_txt):
        parts = line.split(' ', 3)
        if len(parts) < 4 or (parts[1], parts[2]) not in merged:
            continue
        kind, value = merged[(parts[1], parts[2])]
        decl = 'public static %s %s = %s;' % (kind, parts[2], value.replace('{', 'new int[] {') if kind == 'int[]' else value)
        classes.setdefault(parts[1], []).append(decl)
    path = os.path.join(out_dir, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for typ, decls in sorted(classes.items()):
            f.write('  public static final class %s {\n    %s\n  }\n' % (typ, '\n    '.join(decls)))
        f.write('}\n')
