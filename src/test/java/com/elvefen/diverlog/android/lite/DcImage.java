package com.elvefen.diverlog.android.lite;

import java.util.ArrayList;

/**
 * Builds the memory image of a 2-Mbit dive computer (A300CS, VTX, i750TC, SAGE: pdc.json's
 * 16-byte pages 0..16383) as SerialParser reads it: header pages 0..31 (serial in page 0, log and
 * profile pointers in page 4, settings flags in page 5), one log entry a page from page 32 to 255,
 * and dive profiles from page 0x100 on.
 */
final class DcImage {
    static final int LOG_START = 32, PROFILE_START = 0x100, LAST_PAGE = 16383;
    final byte[] memory = new byte[(LAST_PAGE + 1) * 16];
    int nextProfile = PROFILE_START;

    /** A computer with this 6-digit serial, imperial units and a 24-hour clock. */
    DcImage(int serial) {
        set(0, 10, bcd(serial / 10000), bcd(serial / 100 % 100), bcd(serial % 100));
        set(5, 8, 0x01);
    }

    void set(int page, int at, int... bytes) {
        for (int i = 0; i < bytes.length; i++) {
            memory[page * 16 + at + i] = (byte) bytes[i];
        }
    }

    static int bcd(int v) {
        return v / 10 * 16 + v % 10;
    }

    /** Sets the log's first and last entry pages and the profile pointers in header page 4. */
    DcImage log(int firstPage, int lastPage) {
        set(4, 4, (firstPage & 15) << 4, firstPage >> 4, (lastPage & 15) << 4, lastPage >> 4,
                PROFILE_START & 255, PROFILE_START >> 8, nextProfile & 255, nextProfile >> 8);
        return this;
    }

    /**
     * Adds a normal dive: its log entry in page logPage, and its profile from page sa: a settings
     * page, three gas pages, one page per sample of depthsFt taken every 15 s, and the end page
     * with the bottom time (minutes) and the deepest sample. Returns the page after the dive.
     */
    int dive(int logPage, int sa, int no, int year, int month, int day, int hour, int minute, int... depthsFt) {
        int ea = page(sa + 4 + depthsFt.length);
        entry(logPage, sa, ea, no, year, month, day, hour, minute);
        set(page(sa), 15, 1);
        set(page(sa + 3), 15, 80);
        int max = 0;
        for (int i = 0; i < depthsFt.length; i++) {
            int d = depthsFt[i];
            max = Math.max(max, d);
            set(page(sa + 4 + i), 0, 0x10, 0, (d & 15) << 4, d >> 4 & 0x1F);
            set(page(sa + 4 + i), 11, 78);
        }
        int seconds = depthsFt.length * 15;
        set(ea, 0, seconds / 60, 0, seconds % 60, 0, (max & 15) << 4, max >> 4 & 0x3F, 77);
        nextProfile = page(ea + 1);
        return nextProfile;
    }

    /** Writes a log entry: a normal dive whose profile runs from page sa to page ea, the time in 12-hour form. */
    void entry(int logPage, int sa, int ea, int no, int year, int month, int day, int hour, int minute) {
        int h12 = (hour + 11) % 12 + 1;
        set(logPage, 0, bcd(minute), (hour >= 12 ? 0x80 : 0) | h12 / 10 << 4 | h12 % 10,
                no, 0, sa & 255, sa >> 8 & 0x3F, ea & 255, ea >> 8 & 0x3F, month, day, year % 100);
    }

    /** A profile page number after the ring's wrap from LAST_PAGE back to PROFILE_START. */
    static int page(int p) {
        return p > LAST_PAGE ? p - LAST_PAGE - 1 + PROFILE_START : p;
    }

    /** Pages as the download keeps them: "a, b, ..." (header, log) or "[a, b, ...]" (profile). */
    ArrayList<String> rows(int from, int count, boolean profile) {
        ArrayList<String> rows = new ArrayList<String>();
        for (int p = from; p < from + count; p++) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                row.append(i > 0 ? ", " : "").append(memory[page(p) * 16 + i] & 0xFF);
            }
            rows.add(profile ? "[" + row + "]" : row.toString());
        }
        return rows;
    }
}
