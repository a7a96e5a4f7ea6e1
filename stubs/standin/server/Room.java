// Part of the stand-in backend server (see StandInServer): a live room (one broadcast of an anchor) and
// what happens in it.
package standin.server;

import java.util.LinkedHashSet;
import java.util.Set;

public class Room {
    public final int liveId;
    public final Account anchor;
    public final long startMs = System.currentTimeMillis();
    public long endMs;
    public boolean kicked;
    public boolean leave;
    /** Accepts PK invitations. */
    public boolean pkAccept;
    public String city = "";
    public double x;
    public double y;
    public long lastHeart = System.currentTimeMillis();
    /** The viewers in the room now, in the order they came in. */
    public final Set<Long> audience = new LinkedHashSet<>();
    public final Set<Long> muted = new LinkedHashSet<>();
    /** rq: visits; ds: new followers; ptxb: gift income; shxb: guard income (星币). */
    public int rq;
    public int ds;
    public long ptxb;
    public long shxb;
    public long xyxb;
    public long tsxb;
    public Pk pk;

    /** A PK between two rooms; A is the room that asked. */
    public static class Pk {
        public Room a;
        public Room b;
        public long startMs;
        public long endMs;
        public long scoreA;
        public long scoreB;
        public long profitA;
        public long profitB;
    }

    Room(int liveId, Account anchor) {
        this.liveId = liveId;
        this.anchor = anchor;
    }

    public String room() {
        return String.valueOf(liveId);
    }

    public boolean live() {
        return endMs == 0;
    }
}
