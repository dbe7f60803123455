// Stand-in for Huawei's SDK (HMS): the signed-in player, as a phone whose user is signed in.
package com.huawei.hms.jos.games;

import a.e.d.a.f;

import com.huawei.hms.jos.games.player.Player;

public class PlayersClient {
    public f<Player> getCurrentPlayer() {
        return new f<>(new Player(), null);
    }
}
