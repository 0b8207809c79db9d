/*
 * Holds one drill event record as nineteen string fields, each with its own getter and setter;
 * drillevents.DataPull keeps a list of these records. Values such as risklevel, numitems, duration
 * and the dates are all stored as text, so any caller that needs numbers or dates must parse them
 * itself.
 */
package drillevents;

public class Content {
	
	/**
	 * The fields are package-private, so any class in drillevents can read or overwrite them
	 * directly without the accessors.
	 */
	String eventid,postid,type,title,text,duration,date,risklevel,numitems,riskdate,lastaddvertisedat,index1name,index2name,index3name,index1val,index2val,index3val,writer,link;
	
	/**
	 * All nineteen parameters are Strings taken by position, so swapped arguments still compile.
	 * The order here is eventid, postid, type, title, text, and so on, with writer and link last.
	 * This differs from mainevents.Content, where writer and link follow text.
	 */
	public Content(String eventid,String postid,String type,String title,String text,String duration,String date,String risklevel,String numitems,String riskdate,String lastaddvertisedat,String index1name,String index2name,String index3name,String index1val,String index2val,String index3val,String writer,String link){
		// Each parameter is stored unchanged in the field of the same name, with no checks, so
		// null or empty strings are kept as given.
		this.eventid = eventid;
		this.postid = postid;
		this.type = type;
		this.title = title;
		this.text = text;
		this.duration = duration;
		this.date = date;
		this.risklevel = risklevel;
		this.numitems = numitems;
		this.riskdate = riskdate;
		this.lastaddvertisedat = lastaddvertisedat;
		this.index1name = index1name;
		this.index2name = index2name;
		this.index3name = index3name;
		this.index1val = index1val;
		this.index2val = index2val;
		this.index3val = index3val;
		this.writer = writer;
		this.link = link;
	}
	
	public String getEventID(){
		return this.eventid;
	}
	
	/**
	 * Like every setter here, this one overwrites the field without validation; a null argument is
	 * stored and later returned by the getter.
	 */
	public void setEventID(String eventid){
		this.eventid = eventid;
	}
	
	public String getPostID(){
		return this.postid;
	}
	
	public void setPostID(String postid){
		this.postid = postid;
	}
	
	public String getType(){
		return this.type;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getText(){
		return this.text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public String getDuration(){
		return this.duration;
	}
	
	public void setDuration(String duration){
		this.duration = duration;
	}
	
	public String getDate(){
		return this.date;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public String getRiskLevel(){
		return this.risklevel;
	}
	
	public void setRiskLevel(String risklevel){
		this.risklevel = risklevel;
	}
	
	public String getNumItems(){
		return this.numitems;
	}
	
	public void setNumItems(String numitems){
		this.numitems = numitems;
	}
	
	public String getRiskDate(){
		return this.riskdate;
	}
	
	public void setRiskDate(String riskdate){
		this.riskdate = riskdate;
	}
	
	public String getLastAddvertisedAt(){
		return this.lastaddvertisedat;
	}
	
	public void setLastAddvertisedAt(String lastaddvertisedat){
		this.lastaddvertisedat = lastaddvertisedat;
	}
	
	/**
	 * The three name fields and the three value fields are stored independently, so nothing keeps
	 * a name and its value set together.
	 */
	public String getIndex1Name(){
		return this.index1name;
	}
	
	public void setIndex1Name(String index1name){
		this.index1name = index1name;
	}
	
	public String getIndex2Name(){
		return this.index2name;
	}
	
	public void setIndex2Name(String index2name){
		this.index2name = index2name;
	}
	
	public String getIndex3Name(){
		return this.index3name;
	}
	
	public void setIndex3Name(String index3name){
		this.index3name = index3name;
	}
	
	public String getIndex1Val(){
		return this.index1val;
	}
	
	public void setIndex1Val(String index1val){
		this.index1val = index1val;
	}
	
	public String getIndex2Val(){
		return this.index2val;
	}
	
	public void setIndex2Val(String index2val){
		this.index2val = index2val;
	}
	
	public String getIndex3Val(){
		return this.index3val;
	}
	
	public void setIndex3Val(String index3val){
		this.index3val = index3val;
	}
	
	public String getWriter(){
		return this.writer;
	}
	
	public void setWriter(String writer){
		this.writer = writer;
	}
	
	/**
	 * Reads the field directly; without a local of the same name this is the same as this.link.
	 */
	public String getLink(){
		return link;
	}
	
	public void setLink(String link){
		this.link = link;
	}
	
}
