#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from what src/main/res holds,
so that aapt gives every written resource the id that the committed R.java names.
Run it after adding or removing a resource: python3 tools/public_xml.py"""
import os, re, sys, xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/company/seektrain/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'drawable': 'drawable', 'attr': 'attr'}

def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'public static final int (\w+) = (0x7f[0-9a-f]{6});', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)
    return ids

def written():
    found, layout_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        path = os.path.join(RES, folder)
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == 'values':
                if name in ('public.xml', 'ids.xml'):
                    continue
                for el in ET.parse(file).getroot().iter():
                    tag = 'item' if el.tag == 'item' and el.get('type') else el.tag
                    kind_of = el.get('type') if tag == 'item' else VALUE_TAGS.get(tag)
                    if kind_of and el.get('name') and not el.get('name').startswith('android:'):
                        found.add((kind_of, el.get('name')))
            else:
                found.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    layout_ids.update(re.findall(r'@\+id/(\w+)', open(file, encoding='utf-8').read()))
    return found, layout_ids

def main():
    ids = r_ids()
    found, layout_ids = written()
    found |= {('id', i) for i in layout_ids}
    key = lambda f: (f[0], f[1].replace('.', '_'))
    missing = sorted(f for f in found if key(f) not in ids)
    if missing:
        sys.exit('not in R.java: %s' % ', '.join('%s/%s' % f for f in missing))
    values = os.path.join(RES, 'values')
    with open(os.path.join(values, 'ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(layout_ids):
            out.write('    <item type="id" name="%s"/>\n' % i)
        out.write('</resources>\n')
    with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_xml.py: each resource keeps its id in R.java. -->\n<resources>\n')
        for kind, name in sorted(found, key=lambda f: ids[key(f)]):
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[key((kind, name))]))
        out.write('</resources>\n')

main()
