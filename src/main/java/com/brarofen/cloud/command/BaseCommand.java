package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.satellite.push.PushService;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A command the client sends; the server's answer carries the same transaction id and goes to the
 * command's listener.
 */
public abstract class BaseCommand
{
    private static final AtomicLong nextTransactionId = new AtomicLong(1);

    public final long transactionId;
    public final PushService.Listener listener;

    public BaseCommand(PushService.Listener listener)
    {
        this.listener = listener;
        this.transactionId = nextTransactionId.getAndIncrement();
    }

    public abstract CommandRequest buildRequest();
}
