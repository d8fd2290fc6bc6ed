#!/usr/bin/env python3
"""Writes the small media files that the YouTube stand-in's streams point at (files/youtube/):
video-only MP4s (H.264 of I_PCM macroblocks, one frame a second), an M4A of silent AAC-LC frames,
a muxed MP4 of both, and the PNG thumbnails. Run from the project: python3 stubs/server/data/youtube/make_media.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'files', 'youtube')


class Bits:
    def __init__(self):
        self.bits = []

    def u(self, n, value):
        self.bits += [(value >> i) & 1 for i in range(n - 1, -1, -1)]

    def ue(self, value):
        value += 1
        n = value.bit_length()
        self.u(n - 1, 0)
        self.u(n, value)

    def se(self, value):
        self.ue(2 * value - 1 if value > 0 else -2 * value)

    def align(self):
        while len(self.bits) % 8:
            self.bits.append(0)

    def trailing(self):
        self.bits.append(1)
        self.align()

    def data(self):
        return bytes(int(''.join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


def nal(header, rbsp):
    out, zeros = bytearray([header]), 0
    for byte in rbsp:
        if zeros >= 2 and byte <= 3:
            out.append(3)
            zeros = 0
        out.append(byte)
        zeros = zeros + 1 if byte == 0 else 0
    return bytes(out)


def h264(width, height, frames):
    """SPS, PPS and one IDR picture a frame, every macroblock I_PCM of one shade per frame."""
    sps = Bits()
    sps.u(8, 66); sps.u(8, 0); sps.u(8, 30); sps.ue(0); sps.ue(0); sps.ue(2); sps.ue(1); sps.u(1, 0)
    sps.ue(width // 16 - 1); sps.ue(height // 16 - 1); sps.u(1, 1); sps.u(1, 1); sps.u(1, 0); sps.u(1, 0)
    sps.trailing()
    pps = Bits()
    pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(1, 0); pps.ue(0); pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(2, 0)
    pps.se(0); pps.se(0); pps.se(0); pps.u(1, 1); pps.u(1, 0); pps.u(1, 0)
    pps.trailing()
    samples = []
    for frame in range(frames):
        s = Bits()
        s.ue(0); s.ue(7); s.ue(0); s.u(4, 0); s.ue(frame % 2); s.u(1, 0); s.u(1, 0); s.se(0); s.ue(1)
        for _ in range((width // 16) * (height // 16)):
            s.ue(25)
            s.align()
            for value in [40 + 40 * (frame % 5)] * 256 + [128] * 128:
                s.u(8, value)
        s.trailing()
        samples.append(nal(0x65, s.data()))
    return nal(0x67, sps.data()), nal(0x68, pps.data()), samples


def box(kind, *parts):
    body = b''.join(parts)
    return struct.pack('>I', 8 + len(body)) + kind + body


def full(kind, version, flags, *parts):
    return box(kind, struct.pack('>I', (version << 24) | flags), *parts)


MATRIX = struct.pack('>9I', 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)


def descriptor(tag, body):
    return bytes([tag, len(body)]) + body


def track(track_id, kind, timescale, delta, sizes, offset, entry, width=0, height=0):
    duration = delta * len(sizes)
    video = kind == b'vide'
    tkhd = full(b'tkhd', 0, 3, struct.pack('>IIIII', 0, 0, track_id, 0, duration * 1000 // timescale),
                b'\0' * 8, struct.pack('>hhhH', 0, 0, 0 if video else 0x100, 0), MATRIX,
                struct.pack('>II', width << 16, height << 16))
    mdhd = full(b'mdhd', 0, 0, struct.pack('>IIIIHH', 0, 0, timescale, duration, 0x55C4, 0))
    hdlr = full(b'hdlr', 0, 0, struct.pack('>I', 0), kind, b'\0' * 12, (b'VideoHandler' if video else b'SoundHandler') + b'\0')
    header = full(b'vmhd', 0, 1, b'\0' * 8) if video else full(b'smhd', 0, 0, b'\0' * 4)
    dinf = box(b'dinf', full(b'dref', 0, 0, struct.pack('>I', 1), full(b'url ', 0, 1)))
    stbl = box(b'stbl', full(b'stsd', 0, 0, struct.pack('>I', 1), entry),
               full(b'stts', 0, 0, struct.pack('>III', 1, len(sizes), delta)),
               full(b'stsc', 0, 0, struct.pack('>IIII', 1, 1, len(sizes), 1)),
               full(b'stsz', 0, 0, struct.pack('>II', 0, len(sizes)), b''.join(struct.pack('>I', s) for s in sizes)),
               full(b'stco', 0, 0, struct.pack('>II', 1, offset)))
    return box(b'trak', tkhd, box(b'mdia', mdhd, hdlr, box(b'minf', header, dinf, stbl)))


def avc1(width, height, sps, pps):
    avcc = box(b'avcC', bytes([1, sps[1], sps[2], sps[3], 0xFF, 0xE1]), struct.pack('>H', len(sps)), sps,
               bytes([1]), struct.pack('>H', len(pps)), pps)
    return box(b'avc1', b'\0' * 6, struct.pack('>H', 1), b'\0' * 16, struct.pack('>HHII', width, height, 0x480000, 0x480000),
               b'\0' * 4, struct.pack('>H', 1), b'\0' * 32, struct.pack('>Hh', 0x18, -1), avcc)


def mp4a():
    config = descriptor(4, bytes([0x40, 0x15, 0, 0x18, 0]) + struct.pack('>II', 128000, 128000)
                        + descriptor(5, bytes([0x12, 0x08])))
    esds = full(b'esds', 0, 0, descriptor(3, struct.pack('>HB', 1, 0) + config + descriptor(6, bytes([2]))))
    return box(b'mp4a', b'\0' * 6, struct.pack('>H', 1), b'\0' * 8, struct.pack('>HHHH', 1, 16, 0, 0),
               struct.pack('>I', 44100 << 16), esds)


def mp4(path, brand, video=None, seconds=3):
    """video: (width, height) or None; audio goes in as silent AAC frames when brand is not 'dash'."""
    tracks = []
    if video:
        sps, pps, frames = h264(video[0], video[1], seconds)
        tracks.append(('vide', 1000, 1000, [struct.pack('>I', len(f)) + f for f in frames], avc1(video[0], video[1], sps, pps)))
    if brand != b'dash':
        tracks.append(('soun', 44100, 1024, [bytes([0x00, 0x00, 0x00, 0x07])] * (seconds * 44100 // 1024), mp4a()))
    ftyp = box(b'ftyp', brand, struct.pack('>I', 0), brand, b'isom', b'mp42')
    moov_size = None
    for _ in range(2):
        offset = len(ftyp) + (moov_size or 0) + 8
        traks = []
        for number, (kind, timescale, delta, samples, entry) in enumerate(tracks, 1):
            traks.append(track(number, kind.encode(), timescale, delta, [len(s) for s in samples], offset, entry,
                               *(video if kind == 'vide' else (0, 0))))
            offset += sum(len(s) for s in samples)
        longest = max(delta * len(samples) * 1000 // timescale for _, timescale, delta, samples, _ in tracks)
        mvhd = full(b'mvhd', 0, 0, struct.pack('>IIIIIH', 0, 0, 1000, longest, 0x10000, 0x100), b'\0' * 10, MATRIX,
                    b'\0' * 24, struct.pack('>I', len(tracks) + 1))
        moov = box(b'moov', mvhd, *traks)
        moov_size = len(moov)
    mdat = box(b'mdat', *[b''.join(samples) for _, _, _, samples, _ in tracks])
    with open(os.path.join(OUT, path), 'wb') as f:
        f.write(ftyp + moov + mdat)


def png(path, width, height, rgb):
    rows = b''.join(b'\0' + bytes(rgb) * width for _ in range(height))
    chunk = lambda kind, data: struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    with open(os.path.join(OUT, path), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    mp4('muxed.mp4', b'mp42', (32, 32))
    mp4('video-small.mp4', b'dash', (32, 32))
    mp4('video-large.mp4', b'dash', (64, 48))
    mp4('audio.m4a', b'M4A ')
    png('thumb-red.png', 32, 18, (200, 40, 40))
    png('thumb-blue.png', 32, 18, (40, 60, 200))
    png('channel.png', 16, 16, (90, 90, 90))
