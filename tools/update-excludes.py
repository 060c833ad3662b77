#!/usr/bin/env python3
"""Rewrites pom.xml's exclude list to the files that do not compile yet: compiles src/main/java and
stubs/sdk, drops every file with an error, and again, until what is left compiles.
Needs tools/compile-all.sh to have run once (target/cp.txt and OUT/r). Usage: tools/update-excludes.py [OUT]"""
import os, re, subprocess, sys
os.chdir(os.path.join(os.path.dirname(__file__), '..'))
out = sys.argv[1] if len(sys.argv) > 1 else 'target/compile-all'
roots = ['src/main/java', 'stubs/sdk']
files = [os.path.join(r, f) for root in roots if os.path.isdir(root)
         for r, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
extra = [os.path.join(r, f) for root in [out + '/r'] + [os.path.join('target/android-libs/apklib', d, 'src')
         for d in os.listdir('target/android-libs/apklib')] for r, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
cp = 'target/classes:' + open('target/cp.txt').read().strip()
keep = set(files)
while True:
    with open(out + '/keep.txt', 'w') as f:
        f.write('\n'.join(sorted(keep) + extra))
    subprocess.run('rm -rf %s/x && mkdir -p %s/x' % (out, out), shell=True)
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-Xmaxerrs', '100000',
                        '-proc:none', '-implicit:none', '-cp', cp, '-d', out + '/x', '@' + out + '/keep.txt'],
                       capture_output=True, text=True)
    bad = {m for m in re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M)} & keep
    print('compiles: %d, with errors: %d' % (len(keep), len(bad)), flush=True)
    if r.returncode == 0 or not bad:
        break
    keep -= bad
excl = []
for root in roots:
    excl += sorted(os.path.relpath(f, root) for f in files if f.startswith(root + '/') and f not in keep)
p = open('pom.xml').read()
a = p.index('<!-- begin exclude list -->\n') + len('<!-- begin exclude list -->\n')
b = p.index('            <!-- end exclude list -->')
p = p[:a] + ''.join('            <exclude>%s</exclude>\n' % e for e in excl) + p[b:]
open('pom.xml', 'w').write(p)
print('excluded: %d of %d' % (len(excl), len(files)))
