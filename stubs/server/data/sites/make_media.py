#!/usr/bin/env python3
"""Writes the small media files that the sites' pages link to (files/sites/): a silent MP3 (MPEG-1
layer III frames with empty side info), a muxed MP4, a video-only MP4 and an M4A (made with the
YouTube stand-in's writer) and an 8x8 grey baseline JPEG thumbnail. Run from the project:
python3 stubs/server/data/sites/make_media.py"""
import os
import struct
import sys

sys.dont_write_bytecode = True

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, os.path.join(HERE, '..', 'youtube'))
import make_media  # noqa: E402

OUT = os.path.join(HERE, '..', 'files', 'sites')


def mp3(path, seconds):
    """128 kbps, 44.1 kHz, mono: 417-byte frames of 1152 samples, all silent."""
    frame = bytes([0xFF, 0xFB, 0x90, 0xC0]) + b'\0' * 413
    with open(os.path.join(OUT, path), 'wb') as f:
        f.write(frame * (seconds * 44100 // 1152))


def jpeg(path):
    """One 8x8 greyscale block whose only coefficient is a DC difference of 0 (grey 128): every
    Huffman table holds a single one-bit code, so the scan is the bits 0 (DC) 0 (EOB)."""
    def segment(marker, body):
        return bytes([0xFF, marker]) + struct.pack('>H', len(body) + 2) + body
    table = lambda kind: segment(0xC4, bytes([kind, 1]) + b'\0' * 15 + b'\0')
    data = (b'\xFF\xD8' + segment(0xDB, b'\0' + b'\1' * 64)
            + segment(0xC0, struct.pack('>BHHB', 8, 8, 8, 1) + bytes([1, 0x11, 0]))
            + table(0x00) + table(0x10)
            + segment(0xDA, bytes([1, 1, 0x00, 0, 63, 0])) + b'\x3F\xFF\xD9')
    with open(os.path.join(OUT, path), 'wb') as f:
        f.write(data)


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    make_media.OUT = OUT
    mp3('song.mp3', 2)
    make_media.mp4('clip.mp4', b'mp42', (32, 32))
    make_media.mp4('video-only.mp4', b'dash', (32, 32))
    make_media.mp4('audio.m4a', b'M4A ')
    jpeg('thumb.jpg')
