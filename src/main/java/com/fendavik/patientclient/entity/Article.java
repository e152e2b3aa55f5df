package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * Article 实体类
 */
public class Article implements Serializable {

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
	 * removing members changes it.
	 */
	private int articleUID; // 文章UID
	private String author; // 作者信息
	private String content; // 内容
	/**
	 * downloadUrl and downloadURL are separate fields that differ only in case. Each has its own
	 * getter and setter, and neither is copied into the other.
	 */
	private String downloadUrl; // 下载地址
	private String downloadURL; // 下载地址
	/**
	 * Kept as the string it arrives as. Nothing here parses or checks its format.
	 */
	private String publishDate; // 发表日期
	private String source; // 来源
	private String title; // 文章标题
	private String articleAbstract; // 文章摘要
	private String icon; // 图片地址

	/**
	 * @return the articleAbstract
	 */
	public String getArticleAbstract() {
		return articleAbstract;
	}

	/**
	 * @return the articleUID
	 */
	public int getArticleUID() {
		return articleUID;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the downloadURL
	 */
	public String getDownloadURL() {
		return downloadURL;
	}
	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the publishDate
	 */
	public String getPublishDate() {
		return publishDate;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param articleAbstract
	 *            the articleAbstract to set
	 */
	public void setArticleAbstract(String articleAbstract) {
		this.articleAbstract = articleAbstract;
	}

	/**
	 * @param articleUID
	 *            the articleUID to set
	 */
	public void setArticleUID(int articleUID) {
		this.articleUID = articleUID;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param downloadURL
	 *            the downloadURL to set
	 */
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl=downloadUrl;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @param publishDate
	 *            the publishDate to set
	 */
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Includes downloadURL but not downloadUrl, so the lower-case field never appears in this
		// text.
		return "Article [articleUID=" + articleUID + ", author=" + author
				+ ", content=" + content + ", publishDate=" + publishDate
				+ ", source=" + source + ", title=" + title
				+ ", articleAbstract=" + articleAbstract + ", icon=" + icon
				+ ", downloadURL=" + downloadURL + "]";
	}

}
