#!/usr/bin/env python3
"""Makes kotlin-android-extensions 1.9.22 loadable by kotlin-maven-plugin.

1. Un-relocates the IntelliJ classes: every CONSTANT_Utf8 'org/jetbrains/kotlin/com/intellij/' (and the
   dotted form) becomes 'com/intellij/', since the plugin runs in the plain kotlin-compiler.
2. Replaces the one 7-byte call 'getstatic Companion; aload_2; invokevirtual reportRemovedError' in
   AndroidComponentRegistrar with NOPs, so the registrar no longer reports the plugin as unsupported.
Usage: kae-unshade.py IN.jar OUT.jar
"""
import struct, sys, zipfile

PREFIXES = [(b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"),
            (b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")]


def rewrite(data):
    """Returns (new class bytes, number of reportRemovedError calls patched)."""
    count = struct.unpack(">H", data[8:10])[0]
    out = bytearray(data[:10])
    pos, i = 10, 1
    utf8, refs = {}, {}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for old, new in PREFIXES:
                s = s.replace(old, new)
            utf8[i] = s
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            pos += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2,
                    17: 4, 18: 4, 19: 2, 20: 2}[tag]
            if tag in (10, 12):
                refs[i] = (tag, struct.unpack(">HH", data[pos + 1:pos + 5]))
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    rest = bytearray(data[pos:])
    patched = 0
    for idx, (tag, (_, name_and_type)) in refs.items():
        if tag == 10 and utf8.get(refs.get(name_and_type, (0, (0, 0)))[1][0]) == b"reportRemovedError":
            needle = b"\x2c\xb6" + struct.pack(">H", idx)
            at = rest.find(needle)
            while at >= 3:
                if rest[at - 3] == 0xB2:
                    rest[at - 3:at + 4] = b"\x00" * 7
                    patched += 1
                at = rest.find(needle, at + 1)
    return bytes(out + rest), patched


def main(src, dst):
    total = 0
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith(".class"):
                data, n = rewrite(data)
                total += n
            zout.writestr(item, data)
    if total != 1:
        sys.exit("kae-unshade: expected exactly one reportRemovedError call, patched %d" % total)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
