/*
 * Event value carrying an int type and a boolean flag. Equality and hashing cover both fields, so
 * two events with equal fields compare and hash alike.
 */
package com.cyvero.gsplayer.eventbus;

public final class StopService {
    public int type;
    public boolean isStopService;

// стоп сервис
    public StopService(int type, boolean isStopService) {
        this.type = type;
        this.isStopService = isStopService;
    }

    
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof StopService))
            return false;
        StopService that = (StopService) other;
        if (this.type != that.type)
            return false;
        if (this.isStopService != that.isStopService)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int $result = this.type;
        // For type 3 and isStopService true, the hash is 3*31+1 = 94; the trailing + 0 leaves it
        // unchanged.
        $result = $result * 31 + (this.isStopService ? 1 : 0) + 0;
        return $result;
    }

    @Override
    public String toString() {
        return new StringBuilder("StopService(type=").append(this.type).append(", isStopService=")
                .append(this.isStopService).append(')').toString();
    }
}
