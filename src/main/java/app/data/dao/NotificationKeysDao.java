package app.data.dao;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NotificationKeysDao {
    Object insertAll(ArrayList keys, Continuation continuation);
    
    Object getByItemId(String itemId, SuspendContinuation continuation);
    
    Object deleteAll(Continuation<? super Unit> continuation);
}
