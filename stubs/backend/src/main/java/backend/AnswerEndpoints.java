// Part of the backend replacement (see Backend.java): in-class questions. A question that the
// teacher puts to a room (RoomServer.Room.ask) is recorded as an asking {infoId, questionId,
// chapterId}; a student reads the question, answers it (the answer is kept, marked against the
// question's correct answer) and the answer socket's push service is told, for the teacher.
package backend;

import com.google.gson.JsonObject;

final class AnswerEndpoints {
    private AnswerEndpoints() {
    }

    static void register(Backend backend, Store store) {
        backend.signedIn("home/questionInfo/findById", request -> question(store, request.param("questionId")));

        // The caller's answer to an asking: kept once per asking and user.
        backend.signedIn("home/answerLogInfo/answerQuestion", request -> {
            JsonObject asking = store.askings.get(request.param("infoId"));
            if (asking == null) {
                throw new Backend.Failure(Backend.FAILED, "题目不存在");
            }
            for (JsonObject answer : store.answers) {
                if (Store.text(answer, "infoId").equals(request.param("infoId")) && Store.text(answer, "userId").equals(request.session.userId)) {
                    throw new Backend.Failure(Backend.FAILED, "已作答");
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("detailId", "d" + (store.answers.size() + 1));
            answer.addProperty("infoId", request.param("infoId"));
            answer.addProperty("chapterId", Store.text(asking, "chapterId"));
            answer.addProperty("userId", request.session.userId);
            answer.addProperty("answerBack", request.param("answerBack"));
            answer.addProperty("isAnswer", "1");
            String correct = Store.text(question(store, Store.text(asking, "questionId")), "correctAnswer");
            answer.addProperty("isCorrect", correct.equals(request.param("answerBack")) ? "1" : "0");
            store.answers.add(answer);
            return answer;
        });

        // The answer socket's push: the teacher (toUserId) is told that the caller has answered.
        backend.signedIn("ansocket/push/submitAnswer", request -> {
            JsonObject notice = request.body.deepCopy();
            notice.addProperty("userId", request.session.userId);
            store.answerNotices.add(notice);
            return "";
        });
    }

    private static JsonObject question(Store store, String questionId) throws Backend.Failure {
        for (JsonObject question : store.questions) {
            if (Store.text(question, "questionId").equals(questionId)) {
                return question;
            }
        }
        throw new Backend.Failure(Backend.FAILED, "题目不存在");
    }
}
