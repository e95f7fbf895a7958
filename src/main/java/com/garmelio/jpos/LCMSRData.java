package com.garmelio.jpos;

/**
 * One swipe as LCMSRService queues it: the four tracks as received (sentinels included), which
 * tracks were read, and the fields parsed from them by the ISO card layout:
 * track 1 "%B" account "^" surname "/" first name [" " middle initial] ["." title] "^" YYMM,
 * service code (3 digits), discretionary data "?"; track 2 ";" account "=" YYMM, service code,
 * discretionary data "?". The parsed fields come from track 1 when it was read, else track 2.
 */
public class LCMSRData implements LCMSRConst {

    private String[] m_tracks = {"", "", "", ""};
    private int m_nTrackStatus = 0;
    private int m_nEventType = MSR_EVENT_DATA;

    public LCMSRData() {
    }

    /** Tracks 1..4; the data as received, sentinels included. */
    public void setTrackData(int nTrack, String data) {
        if (nTrack >= 1 && nTrack <= 4) {
            m_tracks[nTrack - 1] = data == null ? "" : data;
        }
    }

    /** The DataEvent status: TRACK1_FLAGS, TRACK2_FLAGS, TRACK3_FLAGS and 0x08 (track 4) of the tracks read. */
    public void setTrackStatus(boolean track1, boolean track2, boolean track3, boolean track4) {
        m_nTrackStatus = (track1 ? TRACK1_FLAGS : 0) | (track2 ? TRACK2_FLAGS : 0)
            | (track3 ? TRACK3_FLAGS : 0) | (track4 ? 0x08 : 0);
    }

    public int getTrackStatus() {
        return m_nTrackStatus;
    }

    public int getEventType() {
        return m_nEventType;
    }

    /** The track without its start sentinel ('%' or ';') and end sentinel ('?') unless asked for. */
    private String getTrack(int nTrack, boolean bSentinels) {
        String data = m_tracks[nTrack - 1];
        if (bSentinels) {
            return data;
        }
        if (data.startsWith("%") || data.startsWith(";")) {
            data = data.substring(1);
        }
        if (data.endsWith("?")) {
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }

    public String getTrack1Data(boolean bSentinels) {
        return getTrack(1, bSentinels);
    }
    public String getTrack2Data(boolean bSentinels) {
        return getTrack(2, bSentinels);
    }
    public String getTrack3Data(boolean bSentinels) {
        return getTrack(3, bSentinels);
    }
    public String getTrack4Data(boolean bSentinels) {
        return getTrack(4, bSentinels);
    }

    /**
     * The track as the card encodes it: track 1 in 6-bit characters (ASCII - 0x20), tracks 2 and 3
     * in 4-bit characters (ASCII - 0x30); track 4 as received.
     */
    private byte[] getRawTrack(int nTrack, boolean bSentinels) {
        byte[] data = getTrack(nTrack, bSentinels).getBytes();
        int offset = nTrack == 1 ? 0x20 : (nTrack == 4 ? 0 : 0x30);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] - offset);
        }
        return data;
    }

    public byte[] getTrack1RawData(boolean bSentinels) {
        return getRawTrack(1, bSentinels);
    }
    public byte[] getTrack2RawData(boolean bSentinels) {
        return getRawTrack(2, bSentinels);
    }
    public byte[] getTrack3RawData(boolean bSentinels) {
        return getRawTrack(3, bSentinels);
    }
    public byte[] getTrack4RawData(boolean bSentinels) {
        return getRawTrack(4, bSentinels);
    }

    /** Field n (0-based) of the track split at the separator; "" when the track has fewer. */
    private String field(String track, char separator, int n) {
        String[] fields = track.split("\\" + separator, -1);
        return n < fields.length ? fields[n] : "";
    }

    private String part(String s, int from, int to) {
        from = Math.min(from, s.length());
        return s.substring(from, Math.max(from, Math.min(to, s.length())));
    }

    private boolean hasTrack1() {
        return getTrack1Data(false).indexOf(TRACK1_SEPARATOR) >= 0;
    }

    /** YYMM, service code and discretionary data: the field after the account (and name). */
    private String getDataField() {
        if (hasTrack1()) {
            return field(getTrack1Data(false), (char) TRACK1_SEPARATOR, 2);
        }
        return field(getTrack2Data(false), (char) TRACK2_SEPARATOR, 1);
    }

    public String getAccountNumber() {
        if (hasTrack1()) {
            // the format code ('B') comes before the account
            return part(field(getTrack1Data(false), (char) TRACK1_SEPARATOR, 0), 1, 79);
        }
        return field(getTrack2Data(false), (char) TRACK2_SEPARATOR, 0);
    }
    public String getExpirationDate() {
        return part(getDataField(), 0, 4);
    }
    public String getServiceCode() {
        return part(getDataField(), 4, 7);
    }
    public String getTrack1DiscretionaryData() {
        return hasTrack1() ? part(getDataField(), 7, 79) : "";
    }
    public String getTrack2DiscretionaryData() {
        return part(field(getTrack2Data(false), (char) TRACK2_SEPARATOR, 1), 7, 40);
    }

    /** The track 1 name field. */
    private String getName() {
        return hasTrack1() ? field(getTrack1Data(false), (char) TRACK1_SEPARATOR, 1) : "";
    }
    public String getSurname() {
        return field(getName(), '/', 0).trim();
    }
    /** First name, middle initial and title: after the '/' of the name field. */
    private String getGivenNames() {
        return field(field(getName(), '/', 1), '.', 0).trim();
    }
    public String getFirstName() {
        return field(getGivenNames(), ' ', 0);
    }
    public String getMiddleInitial() {
        return field(getGivenNames(), ' ', 1);
    }
    public String getTitle() {
        return field(field(getName(), '/', 1), '.', 1).trim();
    }
    /** The ISO name field holds no suffix. */
    public String getSuffix() {
        return "";
    }
}
