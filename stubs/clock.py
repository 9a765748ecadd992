#!/usr/bin/env python3
"""Stand-in for the WiFi clock (a device, not rebuilt): a plain program that lets the app run here.

It announces itself over UDP to the phone's port 65535 every few seconds, serves the clock's TCP
port 1029, keeps the settings that the AT+P2 and AT+P3 frames set, answers AT+P1 and the status
request AT+P4,4, and prints each frame it gets. A line 'drop' on its input ends the open links. With --airkiss it also reads AirKiss datagrams
(UDP port 10000) off the loopback interface with a raw packet socket (root only), decodes the
SSID and password, announces that it joined the network and answers with the random char.
"""
import argparse
import socket
import struct
import sys
import threading
import time

p = argparse.ArgumentParser()
p.add_argument("--ip", default="127.0.0.1", help="address announced and served")
p.add_argument("--target", default="127.0.0.1", help="address the announcements go to")
p.add_argument("--mac", default="5C:CF:7F:0A:1B:2C")
p.add_argument("--joined", type=int, default=0, choices=(0, 1))
p.add_argument("--interval", type=float, default=2.0)
p.add_argument("--airkiss", action="store_true")
args = p.parse_args()

# Settings as the status line carries them; set by AT+P2 and AT+P3.
state = {"ab": 0, "a": [7, 30, 0x3E], "b": [9, 15, 0x41], "ts": 1, "date": 0, "temp": 0,
         "ct": 0, "r1": 7, "r2": 22, "mode": 0, "c0": 0, "boot": 0}
lock = threading.Lock()
links = []


def say(text):
    print(text, flush=True)


def announce():
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    while True:
        msg = '{"%s","%s",%d}' % (args.ip, args.mac, args.joined)
        sock.sendto(msg.encode(), (args.target, 65535))
        time.sleep(args.interval)


def status_line():
    s = state
    body = bytes([1]) + b"," + bytes([s["ab"]]) + b"," + bytes(s["a"]) + b"," + bytes(s["b"]) + b"," \
        + bytes([s["ts"]]) + b"," + bytes([s["date"]]) + b"," + bytes([s["temp"]]) + b"," \
        + bytes([s["ct"], s["r1"], s["r2"]]) + b"," + bytes([s["mode"]]) + b"," + bytes([s["c0"]]) + b"," \
        + bytes([s["boot"]])
    return b"AT+P4,4," + body + b"\n"


def frame(buf):
    """Takes one frame off the front of buf: returns (text, rest), or (None, buf) if incomplete."""
    if buf.startswith(b"HEARTBEAR"):
        end = buf.find(b"\n")
        return (None, buf) if end < 0 else ("HEARTBEAR", buf[end + 1:])
    sizes = {b"AT+P2,": 18, b"AT+P3,": 20, b"AT+P4,": 8}
    head = buf[:6]
    if head in sizes:
        n = sizes[head]
        if len(buf) < n:
            return None, buf
        f, rest = buf[:n], buf[n:]
        with lock:
            if head == b"AT+P2,":
                state["ab"], state["a"], state["b"], state["c0"] = f[6], list(f[8:11]), list(f[12:15]), f[16]
                return "AT+P2 alarms=%d alarm1=%02d:%02d days=%s alarm2=%02d:%02d days=%s c0=%d" % (
                    f[6], f[8], f[9], format(f[10], "07b"), f[12], f[13], format(f[14], "07b"), f[16]), rest
            if head == b"AT+P3,":
                state.update(ts=f[6], date=f[8], temp=f[10], ct=f[12], r1=f[13], r2=f[14], mode=f[16], boot=f[18])
                return "AT+P3 time=%d date=%d temp=%d correct=%d ring=%02d-%02d mode=%d boot=%d" % (
                    f[6], f[8], f[10], f[12], f[13], f[14], f[16], f[18]), rest
        return "AT+P4 %s" % chr(f[6]), rest
    if head == b"AT+P1,":
        if buf.count(b",") < 3:
            return None, buf
        end = buf.index(b",", buf.index(b",", 6) + 1)
        return "AT+P1 " + buf[6:end].decode("utf-8", "replace"), buf[end + 1:]
    if len(buf) < 6:
        return None, buf
    return "unknown byte %d" % buf[0], buf[1:]


def serve_client(conn):
    buf = b""
    links.append(conn)
    with conn:
        while True:
            try:
                data = conn.recv(1024)
            except OSError:
                data = b""
            if not data:
                say("link closed")
                return
            buf += data
            while True:
                text, buf = frame(buf)
                if text is None:
                    break
                say("got " + text)
                if text.startswith("AT+P1"):
                    conn.sendall(b"AT+P1\n")
                elif text == "AT+P4 4":
                    with lock:
                        conn.sendall(status_line())


def serve_tcp():
    srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    srv.bind((args.ip, 1029))
    srv.listen(4)
    while True:
        conn, addr = srv.accept()
        say("link from %s" % addr[0])
        threading.Thread(target=serve_client, args=(conn,), daemon=True).start()


def crc8(data):
    crc = 0
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0x8C if crc & 1 else crc >> 1
    return crc


def airkiss():
    """Reads the lengths of the UDP datagrams to port 10000 off lo and decodes AirKiss from them."""
    raw = socket.socket(socket.AF_PACKET, socket.SOCK_RAW, socket.htons(0x0800))
    raw.bind(("lo", 0))
    length = ssid_crc = pass_len = None
    magic, prefix, seq, blocks = [], [], [], {}
    while True:
        pkt, addr = raw.recvfrom(65535)
        if addr[2] == socket.PACKET_OUTGOING:
            continue  # lo shows each datagram twice
        ip = pkt[14:]
        if ip[9] != 17:
            continue
        ihl = (ip[0] & 0xF) * 4
        sport, dport, ulen = struct.unpack("!HHH", ip[ihl:ihl + 6])
        if dport != 10000:
            continue
        v = ulen - 8
        if v < 0x40 and length is None:
            magic = (magic + [v])[-4:]
            if [m >> 4 for m in magic] == [0, 1, 2, 3]:
                length = (magic[0] & 0xF) << 4 | magic[1] & 0xF
                ssid_crc = (magic[2] & 0xF) << 4 | magic[3] & 0xF
        elif 0x40 <= v < 0x80 and pass_len is None:
            prefix = (prefix + [v])[-4:]
            if [m >> 4 for m in prefix] == [4, 5, 6, 7]:
                n = (prefix[0] & 0xF) << 4 | prefix[1] & 0xF
                if crc8([n]) == (prefix[2] & 0xF) << 4 | prefix[3] & 0xF:
                    pass_len = n
        elif v >= 0x80 and length is not None:
            seq.append(v)
            # a block: crc, index, then its bytes
            while len(seq) >= 2 and not (seq[0] < 0x100 and seq[1] < 0x100):
                seq.pop(0)
            if len(seq) >= 2:
                index = seq[1] & 0x7F
                count = min(4, length - index * 4)
                if count <= 0:
                    seq.pop(0)
                elif len(seq) >= 2 + count:
                    body = seq[2:2 + count]
                    if all(b >= 0x100 for b in body):
                        data = [b & 0xFF for b in body]
                        if crc8([index] + data) & 0x7F == seq[0] & 0x7F:
                            blocks[index] = data
                        del seq[:2 + count]
                    else:
                        seq.pop(0)
        if length is not None and pass_len is not None and len(blocks) * 4 >= length \
                and all(i in blocks for i in range((length + 3) // 4)):
            data = bytes(b for i in range((length + 3) // 4) for b in blocks[i])[:length]
            password, rand, ssid = data[:pass_len], data[pass_len], data[pass_len + 1:]
            if crc8(ssid) != ssid_crc:
                blocks.clear()
                continue
            say("airkiss ssid=%s password=%s" % (ssid.decode("utf-8", "replace"), password.decode("utf-8", "replace")))
            args.joined = 1
            reply = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
            for _ in range(20):
                reply.sendto(bytes([rand]) * 8, (socket.inet_ntoa(ip[12:16]), 10000))
                time.sleep(0.05)
            length = pass_len = None
            magic, prefix, seq, blocks = [], [], [], {}


def commands():
    """Reads commands from standard input: 'drop' ends the open links, as a clock that restarts."""
    for line in sys.stdin:
        if line.strip() == "drop":
            while links:
                links.pop().shutdown(socket.SHUT_RDWR)


threading.Thread(target=serve_tcp, daemon=True).start()
threading.Thread(target=commands, daemon=True).start()
if args.airkiss:
    threading.Thread(target=airkiss, daemon=True).start()
say("clock %s at %s, announcing to %s" % (args.mac, args.ip, args.target))
try:
    announce()
except KeyboardInterrupt:
    sys.exit(0)
