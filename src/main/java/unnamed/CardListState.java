package unnamed;

import com.torvara.android.model.card.CardDetail;

import java.util.ArrayList;

/**
 * Cached state for a card list: a title, a subtitle, a search keyword and seven separate card
 * lists.
 */
public class CardListState implements CacheBean {

    @Override
    public void reset(String key) {
        // key is ignored. New empty lists are assigned rather than the old ones being cleared, so
        // lists handed out earlier by the getters keep their contents.
        title = "";
        subtitle = "";
        keyword = "";
        firstCards = new ArrayList<CardDetail>();
        secondCards = new ArrayList<CardDetail>();
        thirdCards = new ArrayList<CardDetail>();
        fourthCards = new ArrayList<CardDetail>();
        fifthCards = new ArrayList<CardDetail>();
        sixthCards = new ArrayList<CardDetail>();
        seventhCards = new ArrayList<CardDetail>();
        
    }
    
    /**
     * title and subtitle stay null until they are set or reset, whereas keyword starts as "".
     */
    private String title;
    private String subtitle;
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private String keyword = "";

    private ArrayList<CardDetail> firstCards = new ArrayList<CardDetail>();
    private ArrayList<CardDetail> secondCards = new ArrayList<CardDetail>();
    private ArrayList<CardDetail> thirdCards = new ArrayList<CardDetail>();
    private ArrayList<CardDetail> fourthCards = new ArrayList<CardDetail>();
    private ArrayList<CardDetail> fifthCards = new ArrayList<CardDetail>();
    private ArrayList<CardDetail> sixthCards = new ArrayList<CardDetail>();
    private ArrayList<CardDetail> seventhCards = new ArrayList<CardDetail>();

    public ArrayList<CardDetail> getFirstCards() {
        return firstCards;
    }

    /**
     * The setters keep the caller's list itself, so later changes the caller makes to it show up
     * here.
     */
    public void setFirstCards(ArrayList<CardDetail> firstCards) {
        this.firstCards = firstCards;
    }

    public ArrayList<CardDetail> getSecondCards() {
        return secondCards;
    }

    public void setSecondCards(ArrayList<CardDetail> secondCards) {
        this.secondCards = secondCards;
    }

    public ArrayList<CardDetail> getThirdCards() {
        return thirdCards;
    }

    public void setThirdCards(ArrayList<CardDetail> thirdCards) {
        this.thirdCards = thirdCards;
    }

    public ArrayList<CardDetail> getFourthCards() {
        return fourthCards;
    }

    public void setFourthCards(ArrayList<CardDetail> fourthCards) {
        this.fourthCards = fourthCards;
    }

    public ArrayList<CardDetail> getFifthCards() {
        return fifthCards;
    }

    public void setFifthCards(ArrayList<CardDetail> fifthCards) {
        this.fifthCards = fifthCards;
    }

    public ArrayList<CardDetail> getSixthCards() {
        return sixthCards;
    }

    public void setSixthCards(ArrayList<CardDetail> sixthCards) {
        this.sixthCards = sixthCards;
    }

    public ArrayList<CardDetail> getSeventhCards() {
        return seventhCards;
    }

    public void setSeventhCards(ArrayList<CardDetail> seventhCards) {
        this.seventhCards = seventhCards;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
