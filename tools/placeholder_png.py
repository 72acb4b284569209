#!/usr/bin/env python3
"""Writes plain placeholder art: one solid shape per drawable, no drawing taken from anywhere.
python3 tools/placeholder_png.py NAME RRGGBB [SIZE] [circle]  ->  src/main/res/drawable/NAME.png"""
import os, struct, sys, zlib

def png(path, rgb, size, circle):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    rows = b''
    half = (size - 1) / 2.0
    for y in range(size):
        row = b'\0'
        for x in range(size):
            inside = not circle or (x - half) ** 2 + (y - half) ** 2 <= half * half
            row += bytes((r, g, b, 255 if inside else 0))
        rows += row
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    with open(path, 'wb') as out:
        out.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
                  + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))

name, rgb = sys.argv[1], sys.argv[2]
size = int(sys.argv[3]) if len(sys.argv) > 3 else 24
folder = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src/main/res/drawable')
os.makedirs(folder, exist_ok=True)
png(os.path.join(folder, name + '.png'), rgb, size, 'circle' in sys.argv[4:])
