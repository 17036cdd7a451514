/*
 * Keeps a string-keyed map of Serializable values, observable through data binding, that
 * subclasses fill from a remote source and persist with Reservoir. sync() loads the map from disk
 * when memory is empty, completes early when it then holds data, and calls the subclass's
 * remoteSync; on success store() writes the whole map back.
 */
package be.draletor.manager;

import android.databinding.BaseObservable;

import bolts.Task;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class BaseManager <StorageType extends Serializable> extends BaseObservable {
    /**
     * Persisted as a single Reservoir entry under getStorageName(); syncLocally may replace it
     * wholesale.
     */
    private HashMap<String, StorageType> mStore = new HashMap<>();

    public interface RemoteSyncCallback {
        public void synced();
        public void error();
    }

    private String toString(Serializable o) {
        String s = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(o);
            so.flush();
            s = bo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    private HashMap<String, StorageType> fromString(String o) {
        HashMap<String, StorageType> map = null;
        try {
            byte b[] = o.getBytes();
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            ObjectInputStream si = new ObjectInputStream(bi);
            //noinspection unchecked
            map = (HashMap<String, StorageType>) si.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Writes the entire map asynchronously; success and failure are both ignored.
     */
    public void store() {
        Reservoir.putAsync(getStorageName(), mStore, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Disk is read only when memory is empty, so a populated map is never overwritten. If
     * Reservoir.get throws, the fresh empty map stays; a null result leaves mStore null, which
     * sync's null check tolerates.
     */
    public void syncLocally() {
        if (mStore.size() == 0) {
            mStore = new HashMap<>();
            try {
                mStore = Reservoir.get(getStorageName(), getStorageType());
            } catch (Exception ignored) {
            }
        }
    }

    public HashMap<String, StorageType> getStore() {
        return mStore;
    }

    /**
     * Type handed to Reservoir.get for the whole stored map, so it must describe HashMap<String,
     * StorageType>.
     */
    abstract public Type getStorageType();
    abstract public String getStorageName();
    abstract public void remoteSync(RemoteSyncCallback callback);

    public Task<Boolean> sync() {
        final Task<Boolean>.TaskCompletionSource result = Task.create();

        syncLocally();

        // answer right away from the local cache when it has data
        if (getStore() != null && getStore().size() > 0) {
            result.setResult(true);
        }

        remoteSync(new RemoteSyncCallback() {
            @Override
            public void synced() {
                store();
                // Bolts throws when a completed task's result is set again; with cached data the
                // result stays true even if the remote sync later fails.
                if (result.getTask().getResult() == null) {
                    result.setResult(true);
                }
            }

            @Override
            public void error() {
                if (result.getTask().getResult() == null) {
                    result.setResult(false);
                }
            }
        });

        return result.getTask();
    }

}
