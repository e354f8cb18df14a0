package com.quavavo.o2o.ui.map.event;

import com.amap.api.services.route.BusStep;

/**
 * One row of the bus scheme list: a copy of a BusStep marked as the start, a walk, a bus ride or the
 * end. The start and end rows wrap no step.
 */
public class SchemeBusStep extends BusStep {
    private boolean isWalk = false;
    private boolean isBus = false;
    private boolean isStart = false;
    private boolean isEnd = false;

    public SchemeBusStep(BusStep step) {
        if (step != null) {
            setWalk(step.getWalk());
            setBusLines(step.getBusLines());
            setEntrance(step.getEntrance());
            setExit(step.getExit());
            setRailway(step.getRailway());
            setTaxi(step.getTaxi());
        }
    }

    public boolean isWalk() {
        return isWalk;
    }

    public void setWalk(boolean walk) {
        isWalk = walk;
    }

    public boolean isBus() {
        return isBus;
    }

    public void setBus(boolean bus) {
        isBus = bus;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
