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

def listed(roots, files, keep):
    return [os.path.relpath(f, root) for root in roots for f in sorted(files) if f.startswith(root + '/') and f not in keep]

def write(p, tag, element, names):
    a = p.index('<!-- begin %s -->\n' % tag) + len('<!-- begin %s -->\n' % tag)
    b = p.index('            <!-- end %s -->' % tag)
    return p[:a] + ''.join('            <%s>%s</%s>\n' % (element, e, element) for e in names) + p[b:]

excl = listed(roots, files, keep)
# the tests and the stand-in server, compiled against what is left of the app
troots = ['src/test/java', 'stubs/server/java']
tfiles = [os.path.join(r, f) for root in troots if os.path.isdir(root)
          for r, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
tkeep = set(tfiles)
while tkeep:
    with open(out + '/tkeep.txt', 'w') as f:
        f.write('\n'.join(sorted(tkeep)))
    subprocess.run('rm -rf %s/t && mkdir -p %s/t' % (out, out), shell=True)
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-proc:none', '-implicit:none',
                        '-cp', out + '/x:' + cp, '-d', out + '/t', '@' + out + '/tkeep.txt'], capture_output=True, text=True)
    bad = {m for m in re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M)} & tkeep
    if r.returncode == 0 or not bad:
        break
    tkeep -= bad
texcl = listed(troots, tfiles, tkeep)
p = write(write(open('pom.xml').read(), 'exclude list', 'exclude', excl), 'test exclude list', 'testExclude', texcl)
open('pom.xml', 'w').write(p)
print('excluded: %d of %d; tests excluded: %d of %d' % (len(excl), len(files), len(texcl), len(tfiles)))
