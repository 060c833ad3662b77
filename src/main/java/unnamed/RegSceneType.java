package unnamed;

/**
 * Each constant carries a fixed label string, which getLabel returns unchanged.
 */
public enum RegSceneType {
    GUANZHAO("ZhaoPianJi"),
    KEZHAO("KeZhao");


    String label = "";

    RegSceneType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
