/*
 * Holds one cached card-list result: a response code, a message, a count string and seven separate
 * lists of CardDetail. Callers fill it through the setters and read the lists back through the
 * getters. reset clears everything back to empty values. The code, message and count have setters
 * but no getters here.
 */
package unnamed;

import com.torvara.android.model.card.CardDetail;

import java.util.ArrayList;

/**
 * Cached state for a card list: the response code, its message, the card count and seven separate card
 * lists.
 */
public class CardListState implements CacheBean {

    /**
     * The key argument is ignored. Every field is cleared, including code and message, which
     * become "" rather than going back to their initial null.
     */
    @Override
    public void reset(String key) {
        code = "";
        message = "";
        count = "";
        // Each list is replaced with a new instance rather than cleared. A list a caller got from
        // a getter before the reset keeps its contents and is no longer tied to this state.
        firstCards = new ArrayList<CardDetail>();
        secondCards = new ArrayList<CardDetail>();
        thirdCards = new ArrayList<CardDetail>();
        fourthCards = new ArrayList<CardDetail>();
        fifthCards = new ArrayList<CardDetail>();
        sixthCards = new ArrayList<CardDetail>();
        seventhCards = new ArrayList<CardDetail>();
        
    }
    
    /**
     * code and message stay null until they are set or reset, whereas count starts as "".
     */
    private String code;
    private String message;
    
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * count is a String, not a number, so it holds whatever text the setter was given.
     */
    private String count = "";

    /**
     * Each list starts empty. The getters hand out the stored list itself, so a caller who adds to
     * it changes this cached state directly.
     */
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
     * The list is stored by reference with no null check. Passing null makes getFirstCards return
     * null until reset runs, and the same holds for each of the other six setters.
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
