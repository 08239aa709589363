#!/usr/bin/env python3
"""Placeholder art of the PIP editors, written as PNGs into OUTDIR (src/main/res/drawable-nodpi).

    python3 tools/pip_art.py OUTDIR [N ...]      (N = photos per design; default 1 3 4 5)
    python3 tools/pip_art.py OUTDIR misc         (backgrounds, stickers, the sticker icon)

For each design of an N-photo editor: one mask per photo slot (a white shape, transparent
outside), one overlay (a coloured outline round every slot, transparent elsewhere) and a preview
(the slots filled on a pale ground, with the outline). N = 1 is named prevD, mask1grid_D,
pip1grid_D; other N are named prevN_D, maskNgrid_D_S, pipNgrid_D_1.
"""
import math
import os
import struct
import sys
import zlib

DESIGNS = {1: 15, 2: 10, 3: 10, 4: 9, 5: 8}
SKIP_OVERLAY = {(5, 6), (5, 7)}  # the 5-photo editor shows R.drawable.transparent for these
SIZE, PREVIEW = 160, 64
SLOT_COLOURS = [(229, 57, 53), (30, 136, 229), (67, 160, 71), (251, 140, 0), (142, 36, 170)]


def write_png(path, w, h, pixel):
    rows = b''.join(b'\0' + b''.join(struct.pack('4B', *pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda kind, data: struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def polygon(points):
    def inside(u, v):
        hit = False
        for (x1, y1), (x2, y2) in zip(points, points[1:] + points[:1]):
            if (y1 > v) != (y2 > v) and u < x1 + (v - y1) * (x2 - x1) / (y2 - y1):
                hit = not hit
        return hit
    return inside


def star(u, v):
    pts = [(0.5 + (0.5 if i % 2 == 0 else 0.2) * math.sin(i * math.pi / 5),
            0.55 - (0.5 if i % 2 == 0 else 0.2) * math.cos(i * math.pi / 5)) for i in range(10)]
    return polygon(pts)(u, v)


def heart(u, v):
    x, y = (u - 0.5) * 2.6, (0.42 - v) * 2.6
    return (x * x + y * y - 1) ** 3 - x * x * y ** 3 <= 0


# Shapes inside a unit rectangle (u, v in 0..1).
SHAPES = [
    lambda u, v: (u - 0.5) ** 2 + (v - 0.5) ** 2 <= 0.25,                        # circle / ellipse
    lambda u, v: True,                                                            # rectangle
    lambda u, v: abs(u - 0.5) + abs(v - 0.5) <= 0.5,                              # diamond
    lambda u, v: max(abs(u - 0.5) - 0.3, 0) ** 2 + max(abs(v - 0.5) - 0.3, 0) ** 2 <= 0.04,  # rounded
    heart,
    polygon([(0.25, 0), (0.75, 0), (1, 0.5), (0.75, 1), (0.25, 1), (0, 0.5)]),   # hexagon
    star,
    polygon([(0.5, 0), (1, 1), (0, 1)]),                                          # triangle
]


def layouts(n):
    """Slot rectangles (x0, y0, x1, y1) in the unit square, one list per arrangement."""
    m = 0.06
    if n == 1:
        return [[(0.18, 0.18, 0.82, 0.82)], [(0.1, 0.25, 0.6, 0.75)], [(0.3, 0.1, 0.9, 0.7)],
                [(0.25, 0.3, 0.75, 0.8)], [(0.12, 0.12, 0.88, 0.88)]]
    step = (1 - m) / n
    row = [(m + i * step, 0.3, (i + 1) * step, 0.7) for i in range(n)]
    column = [(0.3, m + i * step, 0.7, (i + 1) * step) for i in range(n)]
    side = (1 - 2 * m) / (n - 1)
    feature = [(m, 0.2, 0.55, 0.8)] + [(0.6, m + i * side, 0.94, m + (i + 1) * side - 0.02) for i in range(n - 1)]
    d = 0.8 / n
    diagonal = [(0.1 + i * d, 0.1 + i * d, 0.1 + (i + 1) * d + 0.08, 0.1 + (i + 1) * d + 0.08) for i in range(n)]
    ring = [(0.5 + 0.3 * math.sin(2 * math.pi * i / n) - 0.17, 0.5 - 0.3 * math.cos(2 * math.pi * i / n) - 0.17,
             0.5 + 0.3 * math.sin(2 * math.pi * i / n) + 0.17, 0.5 - 0.3 * math.cos(2 * math.pi * i / n) + 0.17)
            for i in range(n)]
    return [row, feature, ring, column, diagonal]


def design(n, d):
    """(slots, shape) of design d (1-based) of the n-photo editor."""
    arrangements = layouts(n)
    return arrangements[(d - 1) % len(arrangements)], SHAPES[(d - 1 + (d - 1) // len(arrangements)) % len(SHAPES)]


def in_slot(shape, rect, x, y, grow=0.0):
    x0, y0, x1, y1 = rect[0] - grow, rect[1] - grow, rect[2] + grow, rect[3] + grow
    if not (x0 <= x <= x1 and y0 <= y <= y1):
        return False
    return shape((x - x0) / (x1 - x0), (y - y0) / (y1 - y0))


def on_outline(shape, rect, x, y):
    return in_slot(shape, rect, x, y, 0.02) and not in_slot(shape, rect, x, y, -0.01)


def names(n, d):
    if n == 1:
        return 'prev%d' % d, ['mask1grid_%d' % d], 'pip1grid_%d' % d
    return 'prev%d_%d' % (n, d), ['mask%dgrid_%d_%d' % (n, d, s) for s in range(1, n + 1)], 'pip%dgrid_%d_1' % (n, d)


GRADIENTS = [((255, 138, 128), (255, 209, 128)), ((128, 216, 255), (179, 136, 255)), ((185, 246, 202), (0, 150, 136)),
             ((255, 236, 179), (255, 111, 0)), ((248, 187, 208), (136, 14, 79)), ((197, 202, 233), (26, 35, 126)),
             ((220, 237, 200), (51, 105, 30)), ((255, 204, 188), (191, 54, 12)), ((178, 235, 242), (0, 96, 100)),
             ((225, 190, 231), (74, 20, 140)), ((255, 249, 196), (245, 127, 23)), ((207, 216, 220), (38, 50, 56)),
             ((255, 205, 210), (183, 28, 28)), ((187, 222, 251), (13, 71, 161)), ((240, 244, 195), (130, 119, 23))]


def misc(out):
    """gradiantbigN (PNG) with gradiantsmallN (shape XML in the drawable folder beside OUTDIR),
    the stickers of the sticker grid, the toolbar's sticker icons and a transparent bitmap."""
    xml_dir = os.path.join(os.path.dirname(os.path.abspath(out)), 'drawable')
    os.makedirs(xml_dir, exist_ok=True)
    for i, (top, bottom) in enumerate(GRADIENTS, 1):
        write_png(os.path.join(out, 'gradiantbig%d.png' % i), 64, 64,
                  lambda x, y: tuple(int(a + (b - a) * y / 63) for a, b in zip(top, bottom)) + (255,))
        with open(os.path.join(xml_dir, 'gradiantsmall%d.xml' % i), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android">\n'
                    '    <gradient android:angle="270" android:startColor="#%02X%02X%02X" android:endColor="#%02X%02X%02X" />\n'
                    '    <size android:width="64dp" android:height="64dp" />\n</shape>\n' % (top + bottom))
    for i, shape in enumerate(SHAPES, 1):
        colour = SLOT_COLOURS[i % len(SLOT_COLOURS)] + (255,)
        write_png(os.path.join(out, 'pipsticker_%d.png' % i), 96, 96,
                  lambda x, y: colour if in_slot(shape, (0.08, 0.08, 0.92, 0.92), (x + .5) / 96, (y + .5) / 96) else (0, 0, 0, 0))
    for name, colour in (('sticker', (144, 164, 174, 255)), ('stickergreen', (67, 160, 71, 255))):
        write_png(os.path.join(out, name + '.png'), 48, 48,
                  lambda x, y, c=colour: c if star((x + .5) / 48, (y + .5) / 48) else (0, 0, 0, 0))
    write_png(os.path.join(out, 'transparent.png'), 8, 8, lambda x, y: (0, 0, 0, 0))


def main():
    out = sys.argv[1]
    os.makedirs(out, exist_ok=True)
    if sys.argv[2:] == ['misc']:
        misc(out)
        return
    grids = [int(a) for a in sys.argv[2:]] or [1, 3, 4, 5]
    for n in grids:
        for d in range(1, DESIGNS[n] + 1):
            slots, shape = design(n, d)
            frame = SLOT_COLOURS[(d + n) % len(SLOT_COLOURS)] + (255,)
            preview, masks, overlay = names(n, d)
            for rect, mask in zip(slots, masks):
                write_png(os.path.join(out, mask + '.png'), SIZE, SIZE,
                          lambda x, y, r=rect: (255, 255, 255, 255) if in_slot(shape, r, (x + .5) / SIZE, (y + .5) / SIZE) else (0, 0, 0, 0))
            if (n, d) not in SKIP_OVERLAY:
                write_png(os.path.join(out, overlay + '.png'), SIZE, SIZE,
                          lambda x, y: frame if any(on_outline(shape, r, (x + .5) / SIZE, (y + .5) / SIZE) for r in slots) else (0, 0, 0, 0))

            def preview_pixel(x, y):
                u, v = (x + .5) / PREVIEW, (y + .5) / PREVIEW
                if any(on_outline(shape, r, u, v) for r in slots):
                    return frame
                for i, r in enumerate(slots):
                    if in_slot(shape, r, u, v):
                        return SLOT_COLOURS[i] + (255,)
                return (236, 239, 241, 255)
            write_png(os.path.join(out, preview + '.png'), PREVIEW, PREVIEW, preview_pixel)


if __name__ == '__main__':
    main()
