package app.flash;

import android.content.Context;
import android.media.AudioManager;
import i.a_2;

public final class ServiceLookup implements a_2 {
    public final int service;
    public final WakeWordEngine owner;

    public ServiceLookup(WakeWordEngine owner, int service) {
        this.service = service;
        this.owner = owner;
    }

    @Override
    public final Object a() {
        switch (this.service) {
            case 0:
                return this.owner.context.getSharedPreferences("wake_learning", Context.MODE_PRIVATE);
            default:
                // Any service code other than 0 lands here. The result of getSystemService(Class)
                // may be null, and the cast passes null through.
                Object systemService = this.owner.context.getSystemService(AudioManager.class);
                return (AudioManager) systemService;
        }
    }
}
