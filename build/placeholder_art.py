# Run once as `python3 build/placeholder_art.py src/main/res/drawable`: writes each code-shown placeholder as a
# 48x48 PNG of its one solid shape (the button pills as 9-patches, which stretch with their round ends).
import struct, zlib, sys
def png(path, rows):
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = b''.join(b'\0' + bytes(sum(r, ())) for r in rows)
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', len(rows[0]), len(rows), 8, 6, 0, 0, 0))
                           + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
def inside(x, y, r):  # in a 48x48 rectangle with corner radius r (24 makes a circle)
    cx, cy = min(max(x, r), 48 - r), min(max(y, r), 48 - r)
    return (x - cx) ** 2 + (y - cy) ** 2 <= r * r
def shape(rgb, r):
    return [[rgb + (round(255 * sum(inside(x + (i + .5) / 4, y + (j + .5) / 4, r) for i in range(4) for j in range(4)) / 16),)
             for x in range(48)] for y in range(48)]
d = sys.argv[1]
for name, rgb, r in [('alert_off_yellow', 'E65100', 24), ('alert_on_yellow', 'FFD600', 24), ('icon', '1976D2', 24), ('off', 'E53935', 24),
                     ('on', '43A047', 24), ('soswarning', 'FF6D00', 24), ('pulse_a', 'FFCDD2', 24), ('pulse_b', 'F44336', 24),
                     ('click', '66BB6A', 6), ('unclick', 'E0E0E0', 6), ('tap_activ', '2E7D32', 24), ('tap_deactiv', 'C62828', 24)]:
    rows = shape(tuple(bytes.fromhex(rgb)), r)
    if name.startswith('tap_'):  # 9-patch: stretch the middle row and column, content over the whole shape
        black, clear = (0, 0, 0, 255), (0, 0, 0, 0)
        rows = [[clear] + [black if x == 24 else clear for x in range(48)] + [clear]] + \
               [[black if y == 24 else clear] + row + [black] for y, row in enumerate(rows)] + [[clear] + [black] * 48 + [clear]]
        name += '.9'
    png(f'{d}/{name}.png', rows)
