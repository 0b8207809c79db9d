/*
 * A mutable main-event record of nineteen String values: the constructor fills every field by
 * position, and each field then has a getter that returns it and a setter that replaces it. No
 * method validates, trims or converts a value, so null or empty Strings pass through unchanged.
 */
package mainevents;

/**
 * One main-event record. Every value is a String, including ispublic, so a flag or number has to
 * be parsed by the caller.
 */
public class Content {

	/**
	 * The fields are package-private, so classes in mainevents can change them without going
	 * through the setters.
	 */
	String eventid,name,title,text,writer,link,duration,date,risklevel,numitems,riskdate,lastaddvertisedat,index1name,index2name,index3name,index1val,index2val,index3val,ispublic;
	
	/**
	 * The parameters are positional Strings, so the compiler cannot catch a misordered call.
	 * Writer and link come right after text, and ispublic is last. This order differs from
	 * drillevents.Content, so the two constructors are not interchangeable.
	 */
	public Content(String eventid,String name,String title,String text,String writer,String link,String duration,String date,String risklevel,String numitems,String riskdate,String lastaddvertisedat,String index1name,String index2name,String index3name,String index1val,String index2val,String index3val,String ispublic){
		// Each parameter is stored as given; a null argument simply leaves that field null, and
		// the matching getter later returns null.
		this.eventid = eventid;
		this.name = name;
		this.title = title;
		this.text = text;
		this.writer = writer;
		this.link = link;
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
		// The public flag is kept in the same text form the caller supplied, with no check that it
		// holds a boolean-like value.
		this.ispublic = ispublic;
		
	}
	
	public String getEventID(){
		return eventid;
	}
	
	/**
	 * Changing the id on an instance already held in DataPull.contents changes that list entry in
	 * place, since the list stores references rather than copies.
	 */
	public void setEventID(String eventid){
		this.eventid = eventid;
	}
	
	/**
	 * The name value has no counterpart in drillevents.Content, which carries postid and type in
	 * its place.
	 */
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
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
	
	public String getWriter(){
		return this.writer;
	}
	
	public void setWriter(String writer){
		this.writer = writer;
	}
	
	public String getLink(){
		return this.link;
	}
	
	public void setLink(String link){
		this.link = link;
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
	
	/**
	 * Like the other getters, this returns the raw stored text, so any time comparison needs the
	 * caller to parse it first.
	 */
	public String getLastAddvertisedAt(){
		return this.lastaddvertisedat;
	}
	
	public void setLastAddvertisedAt(String lastaddvertisedat){
		this.lastaddvertisedat = lastaddvertisedat;
	}
	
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
	
	/**
	 * Index values are Strings too, so a numeric comparison needs parsing; comparing "10" and "9"
	 * as text puts "10" first.
	 */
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
	
	/**
	 * A caller reading this as a flag must parse it: Boolean.parseBoolean gives true for "true" or
	 * "TRUE", but false for "1", "yes" or null.
	 */
	public String getIsPublic(){
		return this.ispublic;
	}
	
	public void setIsPublic(String ispublic){
		this.ispublic = ispublic;
	}
	
}
