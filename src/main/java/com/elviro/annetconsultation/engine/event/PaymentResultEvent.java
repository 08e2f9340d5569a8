package com.elviro.annetconsultation.engine.event;

/** Posted on EventBus when a payment has finished, so an open pay QR code closes and the status is read again. */
public class PaymentResultEvent {
}
