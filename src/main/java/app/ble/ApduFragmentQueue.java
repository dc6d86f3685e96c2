package app.ble;

import java.util.ArrayList;
import java.util.List;

public class ApduFragmentQueue {
    private List<BleFrame> fragments = new ArrayList<>();
    private int position;

    public void load(ApduMessage apdu, ApduFragmenter fragmenter) {
        fragments = fragmenter.encodeCommand(apdu);
        position = 0;
    }

    public boolean isFinished() {
        return position == fragments.size();
    }

    public boolean hasPendingFragments() {
        return position == 0 && !fragments.isEmpty();
    }

    public void clear() {
        fragments = new ArrayList<>();
        position = 0;
    }

    public BleFrame next() {
        return fragments.get(position++);
    }

    public void setPosition(int newpos) {
        if (newpos >= fragments.size()) {
            throw new IllegalArgumentException(StringDecoder.decodeInternedPair("", 'ª', '\u0005'));
        }
        this.position = newpos;
    }

    public int getPosition() {
        return position;
    }

    public void loadFromBytes(byte[] dataBlock, ApduFragmenter fragmenter) {
        fragments = fragmenter.splitResponse(dataBlock);
        this.position = 0;
    }

}
