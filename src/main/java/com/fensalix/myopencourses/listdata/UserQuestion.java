/*
 * Pairs a question and its asker's info with the answers given to it. Each answer is stored as an
 * inner UserAnswer holding the answer and its answerer's info. Answers are added one at a time and
 * read back by index.
 */
package com.fensalix.myopencourses.listdata;

import com.fensalix.myopencourses.data.Answer;
import com.fensalix.myopencourses.data.Question;
import com.fensalix.myopencourses.data.UserInfo;

import java.util.ArrayList;

public class UserQuestion {
	
	private Question mQuestion;
	private UserInfo mQuestionerInfo;
	private ArrayList<UserAnswer> mUserAnswersList;

	public Question getQuestion() {
		return mQuestion;
	}
	public void setQuestion(Question mQuestion) {
		this.mQuestion = mQuestion;
	}
	public UserInfo getQuestionerInfo() {
		return mQuestionerInfo;
	}
	public void setQuestionerInfo(UserInfo mQuestionerInfo) {
		this.mQuestionerInfo = mQuestionerInfo;
	}
	
	/**
	 * Returns null when no answer has been added yet or when the position is past the end, e.g.
	 * position 2 with two answers; a negative position reaches get and throws.
	 */
	public UserAnswer getUserAnswer(int position) {
		
		if (mUserAnswersList!=null && position <= mUserAnswersList.size()-1) {
			return mUserAnswersList.get(position);
		} else {
			return null;
		}
	}
	/**
	 * Appends rather than replaces; the list is created on the first call.
	 */
	public void setUserAnswer(UserAnswer mUserAnswer) {
		if (mUserAnswersList== null) {
			mUserAnswersList = new ArrayList<UserQuestion.UserAnswer>();
		} 
		mUserAnswersList.add(mUserAnswer);
	}
	
	public int getUserAnswersListSize() {
		return mUserAnswersList == null ? 0 : mUserAnswersList.size();
	}
	
	/**
	 * Non-static inner class, so an instance needs an enclosing question, as in question.new
	 * UserAnswer().
	 */
	public class UserAnswer {
		
		Answer mAnswer;
		UserInfo mAnswererInfo;
		
		public Answer getAnswer() {
			return mAnswer;
		}
		public void setAnswer(Answer mAnswer) {
			this.mAnswer = mAnswer;
		}
		public UserInfo getAnswererInfo() {
			return mAnswererInfo;
		}
		public void setAnswererInfo(UserInfo mAnswererInfo) {
			this.mAnswererInfo = mAnswererInfo;
		}
	}

}
