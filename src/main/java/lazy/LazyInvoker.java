/*
 * Computes a value on invoke, chosen by kind: the first supplier's value from a list, a
 * serializer's child array with an empty fallback, a pass that delivers recorded values to idle
 * callbacks, a start-date picker for a transaction list, or, by default, clearing a flag. Only
 * target is captured, so each kind reads its input from that object when invoke runs. Kind 2 and
 * the default return Unit.INSTANCE, and kind 3 returns null.
 */
package lazy;

import android.os.Bundle;

import app.accounts.StartDateListener;
import app.accounts.TransactionListFragment;
import app.dialogs.DatePickerFragment;

import collections.GroupedSet;

import common.Unit;

import flags.FlagState;

import functions.Provider;

import idle.IdleCallbackManager;

import java.util.ArrayList;

import nodes.MutableNodeList;

import serializers.CompositeSerializer;
import serializers.SerializerArrays;
import serializers.SerializerHolder;

import suppliers.ValueSupplier;

public final class LazyInvoker implements Provider {
    public final int kind;
    public final Object target;

    public LazyInvoker(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Only the first element is used; an empty list throws IndexOutOfBoundsException.
                return ((ValueSupplier) ((ArrayList) target).get(0)).get();
            case 1:
                CompositeSerializer serializer = ((SerializerHolder) target).serializer;

                Serializer[] targets;
                // Falls back to SerializerArrays.EMPTY when there is no serializer, and also when
                // childSerializers reports null, so that null is not passed on.
                if (serializer != null) {
                    targets = serializer.childSerializers();
                    if (targets != null)
                        return targets;
                }
                return SerializerArrays.EMPTY;
            case 2:
                IdleCallbackManager idleCallbackManager = (IdleCallbackManager) target;
                // Repeats until hasPendingChanges reports none, so values recorded during a pass
                // get another pass. If the sending flag is already set, this iteration skips
                // straight to the re-check.
                do {
                    synchronized (idleCallbackManager.lock) {
                        if (!idleCallbackManager.sending) {

                            // The flag is set under the lock and cleared in finally. Java monitors
                            // are reentrant, so a callback that re-enters on this thread sees the
                            // flag and skips instead of nesting a pass.
                            idleCallbackManager.sending = true;

                            try {
                                MutableNodeList entryArray = idleCallbackManager.entries;

                                Object[] mutableList = entryArray.content;
                                int listSize = entryArray.size;
                                for (int i = 0; i < listSize; i++) {
                                    IdleCallbackManager.Entry toRemove = (IdleCallbackManager.Entry) mutableList[i];
                                    GroupedSet mutableScatterSet = toRemove.changedValues;
                                    Object[] scatterArray = mutableScatterSet.elements;
                                    long[] metadataWords = mutableScatterSet.metadata;
                                    // This is the index of the last metadata word to scan. With
                                    // three words it is 1, so groups 0 and 1 are visited; with one
                                    // word it is -1 and nothing is scanned.
                                    int length = metadataWords.length - 2;
                                    if (length >= 0) {
                                        int currentGroup = 0;
                                        // Walk each group of 8 slots and pass every occupied slot to the callback.
                                        while (true) {
                                            long word = metadataWords[currentGroup];
                                            // The group is skipped only when every byte has its
                                            // top bit set and its lowest bit clear; any byte below
                                            // 128 fails this test, so the group is scanned.
                                            if (((((~word) << 7) & word) & -9187201950435737472L) != -9187201950435737472L) {
                                                // This gives 8 for groups before the last and 7 for
                                                // the last. With length 1, group 0 gets 8 - 0 and
                                                // group 1 gets 8 - 1, and the shorter count ends the
                                                // walk.
                                                int groupOffset = 8 - ((~(currentGroup - length)) >>> 31);
                                                for (int offset = 0; offset < groupOffset; offset++) {
                                                    if ((255 & word) < 128) {
                                                        // Slot index is the group times 8 plus the offset,
                                                        // so offset 2 of group 1 reads element 10.
                                                        Object obj = scatterArray[(currentGroup << 3) + offset];
                                                        toRemove.callback.invoke(obj);
                                                    }

                                                    word = word >> 8;
                                                }
                                                if (groupOffset != 8) {
                                                    break;
                                                }
                                            }

                                            if (currentGroup == length) {
                                                break;
                                            }

                                            currentGroup++;
                                        }
                                    }
                                    // Each entry's set is emptied after its callbacks run, so a
                                    // value is delivered once per pass.
                                    toRemove.changedValues.clear();
                                }
                            } finally {
                                idleCallbackManager.sending = false;
                            }
                        }
                    }
                    Unit idler = Unit.INSTANCE;
                } while (idleCallbackManager.hasPendingChanges());
                return Unit.INSTANCE;
            case 3:
                TransactionListFragment frag = (TransactionListFragment) target;

                Bundle bundlea = new Bundle();
                // The picker starts at the report's start date, with min and max passed as 0 and
                // the fixed action code 88.
                bundlea.putInt("action", 88);
                bundlea.putLong("current_date", frag.report.startDate);
                bundlea.putLong("max_date", 0L);
                bundlea.putLong("min_date", 0L);
            DatePickerFragment datePicker = DatePickerFragment.newInstance(bundlea);
                datePicker.listener = new StartDateListener(frag);
                datePicker.show(frag.getChildFragmentManager(), "start_date");
                return null;
            // 4 (a payee's transactions' end date button) moved to app.payee.EndDateClick.
            default:
                FlagState flagState = (FlagState) target;
                flagState.active = false;
                return Unit.INSTANCE;
        }
    }

}
