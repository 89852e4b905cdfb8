/*
 * Room DAO contract for LEntity rows, plus a helper that changes the selection.
 */
package com.velreza.livemap.mapradar.Room;

import java.util.List;

public abstract class LDao {


    public abstract void insert(LEntity locModel);

    public abstract void delete(LEntity locModel);

    /**
     * Order matters: clearing first and then setting id leaves id selected, while the reverse
     * order would clear id too.
     */
    public void deselectAllAndSetThisSelected(int id) {
        setAllUnselected();
        setSelected(id);
    }

    public abstract void setSelected(int id);

    public abstract void setAllUnselected();


    public abstract List<LEntity> getAll();

    public abstract LEntity getSelected();

}
