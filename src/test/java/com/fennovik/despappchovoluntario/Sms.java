package com.fennovik.despappchovoluntario;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The phone's part in receiving an SMS: the SMS_RECEIVED broadcast with one 3gpp SMS-DELIVER PDU of
 * the text in UCS-2 (up to 70 characters).
 */
final class Sms {
    static final String SENDER = "+34600123456";

    static Intent received(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        String digits = SENDER.substring(1);
        pdu.write(digits.length());
        pdu.write(0x91); // international number
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}); // time stamp 17/12/26 10:00
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);

        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
