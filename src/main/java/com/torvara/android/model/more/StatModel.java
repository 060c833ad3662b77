/*
 * Pairs a PageId constant with its name string, plus optional ids. Each constructor fills
 * whichever half of the pair it can derive from its argument.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;
import unnamed.PageId;

public class StatModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    
    public String pageName;
    public String[] ids;
    public StatModel() {
        super();
    }
    public StatModel(PageId analysisEnum) {
        super();
        this.analysisEnum = analysisEnum;
        if(analysisEnum != null){
            this.pageName = analysisEnum.name();
        }
    }
    /**
     * 如果找不到对应的PageId analysisEnum就为null
     */
    public StatModel(String pageName) {
        super();
        this.pageName = pageName;
        PageId[] values = PageId.values();
        // Linear scan by exact, case-sensitive name; the first matching constant wins, and a null
        // pageName matches none.
        for (PageId analysisEnum : values) {
            if(analysisEnum.name().equals(pageName)){
                this.analysisEnum = analysisEnum;
                break;
            }
        }
        
    }
    
    /**
     * Stores the varargs array itself. Called with no ids, ids becomes an empty array, not null.
     */
    public StatModel(PageId analysisEnum, String ...ids) {
        super();
        this.analysisEnum = analysisEnum;
        this.ids = ids;
        if(analysisEnum != null){
            this.pageName = analysisEnum.name();
        }
   }
    public PageId analysisEnum;
}
